/*
 * Serves files packaged in the app's assets through content URIs, mapping the URI path minus its
 * leading slash to an asset name. Reads go through openAssetFile or openTypedAssetFile, which both
 * open the asset with the AssetManager fetched in onCreate. query reports the name, size and type
 * of the asset, and writes change nothing.
 */
package com.mivorio.dev759880.app852471;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Builds the error text from a string resource, with the whole URI formatted into it.
	 */
	private static String fileNotFoundMessage(final Uri uri)
	{
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assetManager;

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(final Uri uri)
	{
		// Every URI reports the JPEG type, whatever asset it names.
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assetManager = this.getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException
	{
		// Drops the leading slash, so a URI path of /img/a.jpg opens the asset img/a.jpg; an empty
		// or null path fails at once.
		final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

		if (path == null)
		{
			throw new FileNotFoundException(fileNotFoundMessage(uri));
		}

		try
		{
			// openFd works only on assets stored uncompressed; any IOException, including a
			// missing asset, is rethrown as FileNotFoundException.
			return assetManager.openFd(path);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(fileNotFoundMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
			throws FileNotFoundException
	{
		final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

		if (path == null)
		{
			throw new FileNotFoundException(fileNotFoundMessage(uri));
		}

		try
		{
			return assetManager.openFd(path);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(fileNotFoundMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode)
	{
		return null;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder)
	{
		long length;
		final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

		if (path != null)
		{
			try
			{
				AssetFileDescriptor afd = assetManager.openFd(path);

				if (afd != null)
				{
					length = afd.getLength();

					try
					{
						// Only the length is needed, so the descriptor is closed right away; a
						// failure to close does not change the result.
						afd.close();
					}
					catch (IOException e)
					{
						// ignored
					}
				}
				else
				{
					length = 0;
				}
			}
			catch (IOException e)
			{
				length = 0;
			}
		}
		else
		{
			length = 0;
		}

		String[] columnNames;

		// A zero length, whether from a failed open or an empty asset, leaves out the SIZE column
		// instead of reporting zero.
		if (length == 0)
		{
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA };
		}
		else
		{
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}

		final MatrixCursor cursor = new MatrixCursor(columnNames);
		// The row follows the chosen columns; the name and data columns both hold the last path
		// segment, so /img/a.jpg gives a.jpg.
		cursor.addRow(length == 0
				? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
				: new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });

		return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		return 0;
	}
}

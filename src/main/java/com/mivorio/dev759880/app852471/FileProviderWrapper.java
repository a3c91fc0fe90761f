/*
 * Subclasses the support-library FileProvider, adding no members or behavior.
 */
package com.mivorio.dev759880.app852471;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}

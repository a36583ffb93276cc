package com.belrefen.home.file.provider;

import android.support.v4.content.FileProvider;

/**
 * A distinct FileProvider subclass; all behaviour comes from the support library class.
 */
public class CpaFileProvider extends FileProvider {
    // No need to override anything
}

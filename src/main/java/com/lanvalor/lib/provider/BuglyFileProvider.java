/*
 * Adds nothing to androidx FileProvider and inherits all its behaviour unchanged.
 */
package com.lanvalor.lib.provider;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}

/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.obsatia.app.supporting;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

package gr.mivilin.pocketbizorderclasses.usageclasses;

import androidx.core.content.FileProvider;

/**
 * Provider for sharing files.
 */
public class SalesXVanFileProvider extends FileProvider {
}

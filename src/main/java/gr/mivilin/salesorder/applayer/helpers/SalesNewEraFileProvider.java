/*
 * Empty FileProvider subclass, giving the sales build its own provider class name.
 */
package gr.mivilin.salesorder.applayer.helpers;

import androidx.core.content.FileProvider;

public class SalesNewEraFileProvider extends FileProvider {
}

/*
 * Carries a categories string, set once at construction and read through its getter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

public class CategoriesInCatalogueRetrievedEvent {

    private String categories;

    public CategoriesInCatalogueRetrievedEvent(String categories) {
        this.categories = categories;
    }

    public String getCategories() {
        return categories;
    }
}

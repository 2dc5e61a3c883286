/*
 * Picks the category DAOs for one category type, fixed at construction: the category list itself,
 * the ids to keep and the ids to highlight; any type not handled falls back to DummyCategoryDao.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public class CategoryDaoFactory {
    @CategoryType.CategoryTypeEnum int mCategoryType;

    public CategoryDaoFactory(@CategoryType.CategoryTypeEnum int categoryType) {
        this.mCategoryType = categoryType;
    }

    public CategoriesDaoOffline createCategoriesDao(){
        switch (mCategoryType){
            case CategoryType.PRODUCT_CATEGORY:
                return new ProductCategoryDaoOffline();
            case CategoryType.MEDIA_FILE:
                // Media files use only the first media category query from the app bundle holder.
                MediaCategoryModelQuery mediaCategoryModel = SiebenOrderApplication.getInstance().getAppBundleHolder().getMediaCategoryQueriesList().get(0);
                return new MediaCategoryDaoOffline(mediaCategoryModel);
            default:
                return new DummyCategoryDao();
        }
    }

    public CategoriesDaoOffline<Integer> createIdsToKeepDao(){
        switch (mCategoryType){
            // Product categories keep only ids listed in the catalogue string.
            case CategoryType.PRODUCT_CATEGORY:
                return new CategoriesInCatalogueDao();
            default:
                return  new DummyCategoryDao<Integer>();
        }
    }

    public CategoriesDaoOffline<Integer> createIdsToHighlightDao(){
        switch (mCategoryType){
            case CategoryType.PRODUCT_CATEGORY:
                // Highlighted ids are the categories of products already on the current invoice,
                // identified by the app bundle's invmasterid.
                String invMasterId = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
                return new CategoriesInBasketDao(invMasterId);
            default:
                return  new DummyCategoryDao<Integer>();
        }
    }
}

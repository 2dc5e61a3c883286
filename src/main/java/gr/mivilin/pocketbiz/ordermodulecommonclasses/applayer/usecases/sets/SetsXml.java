/*
 * Holds the result of parsing one sets configuration: the two query definitions, the product field
 * list, the grid style and the attribute mapping list. SetsXmlParser fills each of them through
 * the setters. Fields start null, and each getter returns whatever reference was last set.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;

import java.util.List;

public class SetsXml {

    private SetSelectionQuery setSelectionQuery;
    private SetDetailsQuery setDetailsQuery;

    private List<ProductModelField> productModelFields;
    private GridStyle gridStyle;
    /**
     * One entry per child of the mapping node, each pairing a grid datamember name with a model
     * datamember name.
     */
    private List<AttributeToMap> mappingList; //datamembers

    public SetSelectionQuery getSetSelectionQuery() {
        return setSelectionQuery;
    }

    public void setSetSelectionQuery(SetSelectionQuery setSelectionQuery) {
        this.setSelectionQuery = setSelectionQuery;
    }

    public SetDetailsQuery getSetDetailsQuery() {
        return setDetailsQuery;
    }

    public void setSetDetailsQuery(SetDetailsQuery setDetailsQuery) {
        this.setDetailsQuery = setDetailsQuery;
    }

    public List<ProductModelField> getProductModelFields() {
        return productModelFields;
    }

    public void setProductModelFields(List<ProductModelField> productModelFields) {
        this.productModelFields = productModelFields;
    }

    public GridStyle getGridStyle() {
        return gridStyle;
    }

    public void setGridStyle(GridStyle gridStyle) {
        this.gridStyle = gridStyle;
    }

    public List<AttributeToMap> getMappingList() {
        return mappingList;
    }

    public void setMappingList(List<AttributeToMap> mappingList) {
        this.mappingList = mappingList;
    }

}

package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import java.util.HashSet;
import java.util.Set;

/**
 * Sales document configuration resolver.
 * Container for the xml twigs and leafs of the "salesdocconfig" XML.
 *
 */

public class SalesDocConfigXMLSchema
{
    // Branches
    public  static final String TAG_ROOT  = "salesdocconfig";
    public  static final String TAG_ITEM  = "item";


    // Leafs
    public  static final String ATTRIBUTE_VALUE = "value";
    public  static final String ATTRIBUTE_NAME = "name";


    /**
     * Returns a new set on every call, so callers may modify it. The set mixes element names and
     * attribute names.
     */
    public static Set<String> getNodesNames()
    {
        Set<String> nodesList = new HashSet<>();
        nodesList.add(TAG_ROOT);
        nodesList.add(TAG_ITEM);
        nodesList.add(ATTRIBUTE_NAME);
        nodesList.add(ATTRIBUTE_VALUE);
        return nodesList;
    }

}

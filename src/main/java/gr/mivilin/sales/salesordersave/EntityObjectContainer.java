/*
 * Keeps an ordered list of EntityObject instances and lets extra value rows be appended to the one
 * whose entity name matches. The getter and setter hand the list itself in and out, so callers
 * share it with the container.
 */
package gr.mivilin.sales.salesordersave;

import java.util.ArrayList;

public class EntityObjectContainer {

	private ArrayList<EntityObject> entityObjects;

	public EntityObjectContainer() {
		entityObjects = new ArrayList<EntityObject>();

	}

	public ArrayList<EntityObject> getEntityObjects() {
		return entityObjects;
	}

	public void setEntityObjects(ArrayList<EntityObject> entityObjects) {
		this.entityObjects = entityObjects;
	}

	public void addEntityObject(EntityObject object) {
		entityObjects.add(object);
	}

	public ArrayList<EntityObject> addMoreValuesInInsertEntityObject(
			String entityName, String[][] values) throws Exception {
		for (EntityObject object : entityObjects) {
			if (object.getEntityName().equalsIgnoreCase(entityName)) {
				object.addMoreValuesInInsertCommand(entityName, values)
						.setEntityObjectsToSave();
				// Only the first case-insensitive match is updated; with no match the list comes
				// back unchanged.
				break;
			}
		}
		return entityObjects;
	}

}

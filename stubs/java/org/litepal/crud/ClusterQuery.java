/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by Maven Central):
 * the result of DataSupport.where(...), found with find(Class).
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, conditions, "id", null);
	}
}

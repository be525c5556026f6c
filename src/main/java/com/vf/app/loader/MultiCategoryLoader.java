/*
 * Loads the sub-level category tree for each requested id in the background and returns the
 * non-null trees, in request order, as one list.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.categories.models.RootCategory;

import java.util.ArrayList;
import java.util.List;

public class MultiCategoryLoader extends GenericLoader<List<RootCategory>> {
	
	private String[] categoryIds;
	
	private List<RootCategory> data;
	
	public MultiCategoryLoader(Context context, String[] categoryIds) {
		super(context);
		this.categoryIds = categoryIds;
	}

	@Override
	public List<RootCategory> loadInBackground() {
		
					// Built anew on each run, so an empty id array yields an empty list and a
					// reload never keeps trees from an earlier run.
					data = new ArrayList<RootCategory>();

					for (String categoryId : categoryIds) {
						RootCategory rootCat = ServiceFactory.getInstance().getCategoryService().getSubLevelCategories(categoryId);

						if (rootCat != null) {
							data.add(rootCat);
						}
					}

		return data;
	}

}

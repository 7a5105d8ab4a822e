package com.galvivo.module;

import com.galvivo.module.home.FragmentMoviePager;

/**
 * The home page of a category-mode category (HomePageData.PAGE_TYPE_CATEGORY): the dramas of its
 * typeId, filterable.
 */
@SuppressWarnings("deprecation")
public class FragmentMoviesCategory extends FragmentMoviePager {
}

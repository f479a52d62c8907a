package com.search.bean

/** A platform to search in: its icon (a drawable id), name and type code. */
class SearchTypeBean(val imageUrl: Int, val title: String, val type: String)

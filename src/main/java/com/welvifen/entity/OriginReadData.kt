package com.welvifen.entity

/** A message read from the WelviFen connection, as its text. */
class OriginReadData(val bodyString: String)

/*
 * Stand-in for ImageEngine of Matisse (com.zhihu.matisse.engine): the type of the image loader
 * given to imageEngine.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}

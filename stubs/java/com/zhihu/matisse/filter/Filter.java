/*
 * Stand-in for Filter of Matisse (com.zhihu.matisse.filter): the base of the filters given to
 * addFilter (sizes in bytes: K = 1024).
 */
package com.zhihu.matisse.filter;

public abstract class Filter {
    public static final int K = 1024;
}

/*
 * Stand-in for LoadAdParams of the GDT SDK (com.qq.e.comm.constants): extra parameters of an ad
 * request (the ads' setLoadAdParams).
 */
package com.qq.e.comm.constants;

public class LoadAdParams {
}

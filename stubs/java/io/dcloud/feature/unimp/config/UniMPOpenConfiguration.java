/*
 * Stand-in for UniMPOpenConfiguration of the DCloud uni-MP SDK (io.dcloud.feature.unimp.config):
 * the launch arguments of a mini program.
 */
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public JSONObject arguments;
}

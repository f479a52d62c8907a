/*
 * Stand-in for OnPermission of XXPermissions (com.hjq.permissions): the result of a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some were granted; all tells whether every permission asked for was. */
    void hasPermission(List<String> granted, boolean all);

    /** Some were denied; never tells whether one was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean never);
}

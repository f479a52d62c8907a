package unnamed

/**
 * The camera permission, as the list hasPermissionX and requestPermissionsXWithDialog take.
 */
val cameraPermission: List<String>
    get() = getCameraPermission()

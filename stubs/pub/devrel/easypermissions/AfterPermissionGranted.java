package pub.devrel.easypermissions;

/*
 * Stand-in for EasyPermissions' @AfterPermissionGranted: marks the method that runs once all
 * permissions of the request with this code are granted.
 */

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}

/*
 * Annotation kept at run time that tags an element with a single BindingKind value.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ItemBinding {
    BindingKind value();
}

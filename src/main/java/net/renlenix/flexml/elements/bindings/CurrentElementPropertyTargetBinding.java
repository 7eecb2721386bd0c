package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class CurrentElementPropertyTargetBinding.
 */
@AsElement("currentbindingtarget")
public class CurrentElementPropertyTargetBinding extends CurrentElementPropertyBinding implements BindingTarget
{
}

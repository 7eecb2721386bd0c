package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class ElementPropertyTargetBinding.
 */
@AsElement("elementbindingtarget")
public class ElementPropertyTargetBinding extends ElementPropertyBinding implements BindingTarget
{
}

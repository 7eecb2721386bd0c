package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class ModelPropertyTargetBinding.
 */
@AsElement("modelbindingtarget")
public class ModelPropertyTargetBinding extends ModelPropertyBinding implements BindingTarget
{
}

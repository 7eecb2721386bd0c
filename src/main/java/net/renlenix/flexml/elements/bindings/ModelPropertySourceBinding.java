package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class ModelPropertySourceBinding.
 */
@AsElement("modelbindingsource")
public class ModelPropertySourceBinding extends ModelPropertyBinding implements BindingSource
{
}

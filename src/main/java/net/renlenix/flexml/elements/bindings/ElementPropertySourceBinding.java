package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class ElementPropertySourceBinding.
 */
@AsElement("elementbindingsource")
public class ElementPropertySourceBinding extends ElementPropertyBinding implements BindingSource
{
}

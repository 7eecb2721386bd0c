package net.renlenix.flexml.elements.bindings;

import net.renlenix.flexml.anno.AsElement;

/**
 * The Class CurrentElementPropertySourceBinding.
 */
@AsElement("currentbindingsource")
public class CurrentElementPropertySourceBinding extends CurrentElementPropertyBinding implements BindingSource
{
}

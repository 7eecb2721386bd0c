package net.renlenix.flexml.interfaces;

import net.renlenix.flexml.Flexception;

/**
 * The Interface InstructionProcessor.
 */
@FunctionalInterface
public interface InstructionProcessor
{
	
	/**
	 * Process the instruction content.
	 *
	 * @param content the content
	 * @throws Flexception the flexception
	 */
	void process(String content) throws Flexception;
}

/*
 * Scans the classpath once, at class initialization, for classes annotated with Processes that
 * implement InstructionProcessor, and maps each annotation value (the instruction target) to one
 * instance of that class. getInstructionProcessor then just looks a target up in that map. Any
 * load or instantiation failure during the scan becomes an ExceptionInInitializerError, so the
 * class cannot be used at all.
 */
package net.renlenix.flexml.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renlenix.flexml.FlexParser;
import net.renlenix.flexml.Flexception;
import net.renlenix.flexml.anno.Processes;
import net.renlenix.flexml.interfaces.InstructionProcessor;

public final class ProcessingInstructions
{
	/** The instruction processors map. */
	private static Map<String, InstructionProcessor> instructionMap;

	/**
	 * Private constructor, no instances.
	 */
	private ProcessingInstructions() {
	}

	static	{
		try {
			parseAllInstructionProcessors();
		}
		catch (Flexception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Gets the instruction processor for a given target.
	 *
	 * @param target the target
	 * @return the instruction processor
	 */
	public static InstructionProcessor getInstructionProcessor(final String target) 
	{
		// Returns null when no processor was registered for this target.
		return instructionMap.get(target);
	}

	/**
	 * Parses all the instruction processors.
	 *
	 * @throws Flexception the flexception
	 */
	private static void parseAllInstructionProcessors() throws Flexception
	{
		instructionMap = new HashMap<>();
		List<String> classNames = FlexParser.getScanner().getNamesOfClassesWithAnnotation(Processes.class);

        for(String className : classNames) {
        	Class<?> foundClass;
        	try {
        		foundClass = ClassLoader.getSystemClassLoader().loadClass(className);
	        }
	        catch (ClassNotFoundException e1) {
	            throw new Flexception("Unable to load class " + className, e1);
	        }

        	// Annotated classes that do not implement InstructionProcessor are skipped without
        	// error.
        	if(InstructionProcessor.class.isAssignableFrom(foundClass)) {
        		if(foundClass.getAnnotation(Processes.class) != null)
        		{
        			String target = foundClass.getAnnotation(Processes.class).value();
        			try {
        				// Built through the no-argument constructor and shared for every lookup;
        				// when two classes name the same target, the one scanned later replaces
        				// the earlier.
        				InstructionProcessor processor = (InstructionProcessor) foundClass.newInstance();
        				instructionMap.put(target, processor);
        			}
        			catch (InstantiationException | IllegalAccessException e) {
        	            throw new Flexception("Unable to instantiate processor for " + target, e);
        			}
        		}
        	}
        }
	}
}

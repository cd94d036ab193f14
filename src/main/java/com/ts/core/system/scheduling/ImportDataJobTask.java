/*
 * A plain class whose single method only prints a fixed line to standard output.
 */
package com.ts.core.system.scheduling;

import org.quartz.JobExecutionException;

public class ImportDataJobTask {

	protected void executeInternal() throws JobExecutionException {
		System.out.println("weewwe");
	}
}

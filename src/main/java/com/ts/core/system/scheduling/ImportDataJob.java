/*
 * A Quartz job run through Spring's QuartzJobBean; each time it fires it only prints a fixed line
 * to standard output.
 */
package com.ts.core.system.scheduling;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class ImportDataJob extends QuartzJobBean {

	@Override
	protected void executeInternal(JobExecutionContext arg0) throws JobExecutionException {
		System.out.println("weewweggggg");
	}

}

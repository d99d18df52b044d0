package sono.apps.saowidget;

/**
 * The class responsible for refreshing widgets every second
 *
 */
class UpdateTicker implements Runnable {

	 /**
	 * The WidgetUpdateService instance
	 */
    final WidgetUpdateService service;
    
    /**
     * Standard constructor
     * @param service
     */
	UpdateTicker(WidgetUpdateService service){
	         this.service = service;
	}

	/**
	 * Refresh widgets only when Home foreground
	 */
	public void run() {

		// The check runs every second and rebuilds the launcher list only on the first call.
		if(service.isHomeForeground()) {
			service.refreshWidgets();
		}
		
		// Reschedule to run in 1 second
 		service.handler.postDelayed(this, 1000);
    }

}

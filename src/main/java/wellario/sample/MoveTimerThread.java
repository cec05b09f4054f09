package wellario.sample;

import wellario.bus.MessageBus;

class MoveTimerThread extends Thread
{
	final MyAppIndex index;
	MoveTimerThread(MyAppIndex index)
	{
		super();
		this.index=index;
	}
	// Posts a slide-move message every 4 seconds until interrupted
	public void run(){
		try{
			while(true){
				// An interrupt during sleep is the only way out of the loop, and run then returns.
				sleep(4000);
				MessageBus.getInstance().post(10,"set_ppt_move_time","w");	
			}
		}catch(InterruptedException e){
		}
	}
}

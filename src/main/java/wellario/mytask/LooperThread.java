/*
 * Runs an Android message loop on its own low-priority thread. The constructor blocks until that
 * thread has published its Looper, so getLooper returns non-null once construction ends.
 */
package wellario.mytask;

import android.os.Looper;

public class LooperThread implements Runnable{
	private Looper looper;
	private final Object lock = new Object();
	public static LooperThread instance;
	public LooperThread(){
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		synchronized(lock){
			// Interrupts are swallowed and looper is checked again, so the constructor only
			// returns after run has set it.
			while(looper == null){
				try{
					lock.wait();
				}catch (InterruptedException e){
				}
			}
		}
	}
	public static LooperThread getInstance(){
		if ( instance == null ){
			instance = new LooperThread();
		}
		return instance;
	}
	public Looper getLooper(){
		return looper;
	}
	@Override
	public void run(){
		synchronized(lock){
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
	}  
}

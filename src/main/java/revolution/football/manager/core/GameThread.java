/*
 * Replays Data.SAMPLES on its own thread, posting each sample as a sticky EventBus event and
 * pausing after some kinds. Data.INDEX is the shared read position. At the list end the thread
 * blocks in stopThread until resumeThread notifies it, and setRunning(false) is noticed only
 * between samples or after a wait returns.
 */
package revolution.football.manager.core;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.event.EventEndGame;
import revolution.football.manager.response.Sample;

public class GameThread extends Thread
{
	private volatile boolean running;
	private boolean wait;


	public GameThread()
	{

	}

	@Override
	public void run()
	{
		Sample sample;

		while (isRunning())
		{
			if (Data.INDEX == Data.SAMPLES.size())
			{
				stopThread();

				continue;
			}

			// Falling more than 20 behind jumps ahead to 10 from the end. For example, with 50
			// samples and INDEX 25, 25 < 30, so INDEX becomes 40.
			if (Data.INDEX < Data.SAMPLES.size() - 20)
			{
				Data.INDEX = Data.SAMPLES.size() - 10;

				continue;
			}

			sample = Data.SAMPLES.get(Data.INDEX);
			// index takes the value from before the increment, so INDEX then points at the next
			// sample.
			sample.index = Data.INDEX++;

			EventBus.getDefault().postSticky(sample);

			// Codes without a case, such as SAMPLE_EVENT_SUBS_IN, move on at once with no pause.
			switch (sample.t)
			{
				case Enum.SAMPLE_COMMENT:

					sleep(Data.GAME_INFO.sc);

					break;

				case Enum.SAMPLE_EVENT_GOAL:
					break;

				case Enum.SAMPLE_EVENT_PENALTY:
					break;

				case Enum.SAMPLE_EVENT_PENALTY_MISS:
					break;

				case Enum.SAMPLE_EVENT_YELLOW_CARD:
					break;

				case Enum.SAMPLE_EVENT_RED_CARD:
					break;

				case Enum.SAMPLE_EVENT_INJURY:
					break;

				case Enum.SAMPLE_EMPTY:

					sleep(Data.GAME_INFO.se);

					break;

				case Enum.SAMPLE_END:

					EventBus.getDefault().postSticky(new EventEndGame());

					stopThread();

					break;
			}
		}
	}


	/**
	 * Stops the game thread and causes it to wait upon calling method or until other thread calls notify();
	 */
	public synchronized void stopThread()
	{
		try
		{
			wait = true;
			wait();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Resumes the thread if it is currently waiting.
	 */
	public synchronized void resumeThread()
	{
		if (wait)
		{
			notify();

			wait = false;
		}
	}


	public static void sleep(long sleep)
	{
		try
		{
			Thread.sleep(sleep);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}


	public boolean isRunning()
	{
		return running;
	}


	public void setRunning(boolean running)
	{
		this.running = running;
	}
}

/*
 * Advances the score's clock by 1/30 second, repaints, then sleeps 33 ms plus 333333 ns (about
 * 1/30 s), in an endless loop that swallows sleep exceptions.
 */
package com.allavan.livescore;

public class LSConductor implements Runnable
{

	LSScore _score;
	double _inc;
	long _millis;
	int _nanos;

	public LSConductor(LSScore score)
	{
		_score = score;
		_inc = 1.0 / 30;
		_millis = 33;
		_nanos = 333333;
	}


	public void run()
	{
		while(true)
		{
			_score.setTime(_score.getTime() + _inc);
			_score.repaint();
			try
			{
				Thread.sleep(_millis,_nanos);
			}
			catch (Exception e)
			{

			}
		}
	}
}

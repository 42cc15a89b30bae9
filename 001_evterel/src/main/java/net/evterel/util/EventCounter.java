/*
 * Keeps a bounded counter driven by events: each regex mask registered with an opcode is matched
 * against the event's string form in handle, which resets, increments or decrements the value and
 * notifies observers.
 */
package net.evterel.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EventCounter<T extends Object> implements Handler<T>, Observable<EventCounter<T>> {

	public enum EOpCode {RESET, INC, DEC};

	private int _value = 0;
	private int _min = 0;
	private int _max = 1;
	private ObserverManager<EventCounter<T>> _obsManager = new ObserverManager<EventCounter<T>>();
	private Hashtable<String, Pattern> _masks = new Hashtable<String, Pattern>();
	private Hashtable<Pattern, EOpCode> _opCodes = new Hashtable<Pattern, EOpCode>();
	
	public void addMasks(String expr, EOpCode opCode) throws PatternSyntaxException {
		Pattern re = Pattern.compile(expr);
		_masks.put(expr, re);
		_opCodes.put(re, opCode);
	}
	
	public void resetMasks() {
		_masks = new Hashtable<String, Pattern>();
		_opCodes = new Hashtable<Pattern, EOpCode>();
	}
	
	/**
	 * Every mask that matches the whole string acts, in hashtable order, and each match notifies
	 * observers once; with no match the value is unchanged and no one is notified.
	 */
	public void handle(T evt) {
		Pattern re;
		Iterator<Pattern> ite = _masks.values().iterator();
		while (ite.hasNext()) {
			re = ite.next();
			if (re.matcher(evt.toString()).matches()) {
				switch(_opCodes.get(re)) {
				case RESET:
					_value = 0;
					break;
				case INC:
					_value++;
					// INC clamps at _max and DEC at _min; with the defaults 0 and 1, two INCs give
					// 1, then one DEC gives 0.
					if (_value > _max) {
						_value = _max;
					}
					break;
				case DEC:
					_value--;
					if (_value < _min) {
						_value = _min;
					}
				}
				_obsManager.notify(this);
			}
		}
	}

	public int getValue() {
		return _value;
	}
	
	public void setMin(int value) {
		_min = value;
	}

	public void setMax(int value) {
		_max = value;
	}
	
	@Override
	public ObserverManager<EventCounter<T>> getObserverManager() {
		return _obsManager;
	}
}

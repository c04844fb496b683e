package app.ui;

/**
 * One OSC message: its address and its arguments (Integer, Float, String, Long, Double,
 * Boolean, byte[] or null, by the type tags of the message).
 */
public final class OscMessage
{
	private final String address;
	private final Object[] arguments;

	public OscMessage(String address, Object[] arguments) {
		this.address = address;
		this.arguments = arguments;
	}

	public String getAddress() {
		return address;
	}

	public Object[] getArguments() {
		return arguments;
	}
}

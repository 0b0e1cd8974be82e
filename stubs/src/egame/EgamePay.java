// Stand-in for the carrier's billing SDK, which can't be had here. It answers unpaid; only a
// test's own call to setPaid may change that.
package egame;

public class EgamePay
{
	public static interface Listener
	{
		public void onResult(boolean paid);
	}

	private static boolean sPaid = false;

	public static void setPaid(boolean paid)
	{
		sPaid = paid;
	}

	public static void pay(String toolAlias, String toolName, int price, Listener listener)
	{
		// Charges nothing and ignores alias, name and price, unlike the carrier SDK, which bills
		// the player.
		listener.onResult(sPaid);
	}

	/** Answers true when purchases were restored. */
	public static void restore(Listener listener)
	{
		listener.onResult(sPaid);
	}
}

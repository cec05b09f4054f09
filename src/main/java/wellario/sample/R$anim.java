package wellario.sample;

/** 动画资源 ID */
public final class R$anim
{
	/**
	 * Each ID is package 0x7f, type 0x04 and an entry index. The entries here run from 0 to 0x0c,
	 * which makes 13.
	 */
	public static final int anloading = 0x7f040000;
	public static final int clearan = 0x7f040001;
	public static final int myalpha = 0x7f040002;
	public static final int myalpha_answer = 0x7f040003;
	public static final int myalpha_show = 0x7f040004;
	public static final int push_left_in = 0x7f040005;
	public static final int push_right_in = 0x7f040006;
	public static final int rotate1 = 0x7f040007;
	public static final int rotate2 = 0x7f040008;
	public static final int show_in = 0x7f040009;
	public static final int show_in2 = 0x7f04000a;
	public static final int show_out = 0x7f04000b;
	public static final int welcome_clear = 0x7f04000c;
}

/*
 * Reuses MyKanPdtList for finished items: the same fetch, list and row handling, with its own name
 * and editType "1" so rows open the preview.
 */
package wellario.sample;

/**
 * 店铺已完成推广(hpdtState "3")的商品或优惠券：MyKanPdtList的只读列表，点开一行进入预览(MyEasyPdtInfo)
 */
public class MyKanPdtList2 extends MyKanPdtList {

	public MyKanPdtList2() {
		// editType "1" makes lookKanPdt build MyEasyPdtInfo instead of the edit form.
		myname="kanpdtlist2";
		editType="1";
	}

	// 按名调用的方法只在本类自己声明的方法中查找(getDeclaredMethods)，故在此再声明

	@Override
	public void getInitKanPdtList(String w){
		super.getInitKanPdtList(w);
	}

	@Override
	public void initListView(String w){
		super.initListView(w);
	}

	@Override
	public void lookKanPdt(String position){
		super.lookKanPdt(position);
	}
}

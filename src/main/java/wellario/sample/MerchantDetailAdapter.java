/*
 * Lays out a merchant detail list whose first row is the shared header view detail.topview and
 * whose other rows show products. The parent.familys value "hpdtType" picks the product layout:
 * "1" uses c_hpdt_2 with an ExpandableRowHolder, and "2" uses c_hpdt_quan_big with a
 * SimpleRowHolder. A recycled view is reused only when its tag holds the matching holder type;
 * otherwise a new row is inflated. The header is set up through initDetailLayout, initLogoWidth
 * and setMyDistance only when getView gets no recycled view for it.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.ExpandableRowHolder;
import wellario.myelement.SimpleRowHolder;

class MerchantDetailAdapter extends BaseAdapter
{
	final MyMerchantDetail detail;
	MerchantDetailAdapter(MyMerchantDetail detail)
	{
		this.detail=detail;
	}

	// 当前行是什么类型的行，有两种行，0、head头行，1、普通内容的行
	public int rowType(int cposition)
	{
		// Position 0 and anything below it give header
		// type 0, and every other position gives content type 1.
		int rowType=0;
		if(cposition<=0)
		{
			rowType=0;
		}
		else
		{
			rowType=1;
		}
		return rowType;
	}
	
	@Override
	public int getCount()
	{
		int listcount=0;
		// For "1", two products share a row, so the count is half the list rounded up plus the
		// header: 6 products give 6/2+1 = 4 rows, and 7 give 7/2+2 = 5. Any other value gives one
		// row per product plus the header.
		if(detail.parent.familys.get("hpdtType").equals("1"))
		{
			if(detail.parent.childlist.size()%2==0)
			{
				//为偶数，那么就是头行就是商店logo，另外就是这个logo占的行数一半 
				listcount=detail.parent.childlist.size()/2+1;
			}
			else
			{
				//为奇数，那么就是头行就是商店logo，另外就是这个logo占的行数一半，只是多了一个商品，得多出一行
				listcount=detail.parent.childlist.size()/2+2;
			}
		}
		else
		{
			//抵用券商品列表，是一个商品一个连续的行
			listcount=detail.parent.childlist.size()+1;
		}
		return listcount;
	}

	@Override
	public Object getItem(int cposition)
	{
		return 0;
	}

	@Override
	public long getItemId(int cposition)
	{
		return 0;
	}

	/**
	 * Holders from the latest getView call, overwritten on each call.
	 */
	ExpandableRowHolder pdtHolder;
	SimpleRowHolder bigQuanHolder;
	
	@Override
	public View getView(int cposition, View convertView, ViewGroup parentGroup)
	{
		View parentView=convertView;
		
		int rowType=rowType(cposition);

		try
		{
			if(convertView!=null)
			{
				if(rowType==1)
				{
					if(detail.parent.familys.get("hpdtType").equals("1"))
					{
						// A recycled view may be the header or a row of the other type; only a
						// view tagged with an ExpandableRowHolder is reused.
						if(parentView.getTag() instanceof ExpandableRowHolder)
						{
							//从缓冲池中取出标识，直接进行填充内容
							pdtHolder=(ExpandableRowHolder)parentView.getTag();
						}
						else
						{
							//缓冲池中的不是ExpandableRowHolder，新建ExpandableRowHolder
							System.gc();
							pdtHolder=new ExpandableRowHolder();
							//设置布局文件的信息到布局文件中去
							convertView=LayoutInflater.from(detail.parent).inflate(R.layout.c_hpdt_2, null);
							//初始化每行内容的标示对象
							detail.initPdt2Holder(pdtHolder, convertView);
							//这里先将对象放置到布局容器中
							convertView.setTag(pdtHolder);
						}
						//设置每个每行数据内容
						detail.setPdtItemContent(pdtHolder,cposition);
					}
					else if(detail.parent.familys.get("hpdtType").equals("2"))
					{
						if(parentView.getTag() instanceof SimpleRowHolder)
						{
							//从缓冲池中取出标识，直接进行填充内容
							bigQuanHolder=(SimpleRowHolder)parentView.getTag();
						}
						else
						{
							//缓冲池中的不是SimpleRowHolder，新建SimpleRowHolder
							System.gc();
							bigQuanHolder=new SimpleRowHolder();
							//设置布局文件的信息到布局文件中去
							convertView=LayoutInflater.from(detail.parent).inflate(R.layout.c_hpdt_quan_big, null);
							//初始化每行内容的标示对象
							detail.initBigQuanHolder(bigQuanHolder, convertView);
							//这里先将对象放置到布局容器中
							convertView.setTag(bigQuanHolder);
						}
						//设置每个每行数据内容
						detail.setPdtQuanContent(bigQuanHolder,cposition);
					}
				}
				else
				{
					// Header rows always return the same topview; on this recycled path its
					// layout, logo width and distance are not set up again.
					convertView=detail.topview;
				}
			}
			else
			{
				if(convertView == null)
				{
					if(rowType==1)
					{
						if(detail.parent.familys.get("hpdtType").equals("1"))
						{
							//新建ExpandableRowHolder
							pdtHolder=new ExpandableRowHolder();
							//设置布局文件的信息到布局文件中去
							convertView=LayoutInflater.from(detail.parent).inflate(R.layout.c_hpdt_2, null);
							//初始化每行内容的标示对象
							detail.initPdt2Holder(pdtHolder, convertView);
							//这里先将对象放置到布局容器中
							convertView.setTag(pdtHolder);
							//这里将内容填充到每个不同的view对象中去
							detail.setPdtItemContent(pdtHolder,cposition);
						}
						else if(detail.parent.familys.get("hpdtType").equals("2"))
						{
							//新建SimpleRowHolder
							bigQuanHolder=new SimpleRowHolder();
							//设置布局文件的信息到布局文件中去
							convertView=LayoutInflater.from(detail.parent).inflate(R.layout.c_hpdt_quan_big, null);
							//初始化每行内容的标示对象
							detail.initBigQuanHolder(bigQuanHolder, convertView);
							//这里先将对象放置到布局容器中
							convertView.setTag(bigQuanHolder);
							//这里将内容填充到每个不同的view对象中去
							detail.setPdtQuanContent(bigQuanHolder,cposition);
						}
					}
					else
					{
						// Sets up the header before returning it; all three calls work on the
						// single topview instance that later header requests return.
						detail.initDetailLayout(detail.topview);
						detail.initLogoWidth(detail.topview);
						detail.setMyDistance(detail.topview);
						convertView=detail.topview;
					}
				}
			}
		}
		catch(Exception e){}
		
		return convertView;
	}

}

/*
 * Draws five hexagonal buttons, each with a gradient fill, an icon and a short title, and reports
 * which one was tapped. onMeasure fixes the centre point and edge length, then initData places the
 * five centres and loads the titles, bitmaps and centre shaders; onDraw reads all of these, so it
 * needs a measure pass to have run first. Touch handling sets curAction, which onDraw uses to fill
 * the pressed hexagon with a solid colour, and clickIndex, which goes to the listener when the
 * finger lifts. Index 4 is the central button, drawn last with its own orange shaders.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.Environments;

public class HoneycombView extends View{
	/**间隙*/
	private int paddingWidth;
	/**各六边形中心X坐标*/
	private float[] arrayCenterX;
	/**各六边形中心Y坐标*/
	private float[] arrayCenterY;
	/**中央六边形中心坐标*/
	private float centerX,centerY;
	/**图片*/
	private Bitmap[] mBitmaps;
	/**标题*/
	private String[] tittles;
	/**View的宽高*/
	private int viewWidth,viewHeight;
	/**单个六边形的边长*/
	private float lineLength;
	/**绘制六边形*/
	private Paint linePaint;
	/**绘制文字*/
	private Paint TextPaint;
	/**点击选中的按钮下标*/
	private int clickIndex=-1;
	private HoneycombClickListener clickListener=null;
	private Paint mBitPaint;
	private Rect mDestRect;// 图标的绘制范围
	private int centerColorStart;
	private int centerColorEnd;
    private int colorStart;
	private int colorEnd;
	/**
	 * Index of the hexagon under a pressed finger, or -1 when none; onDraw paints only that one in
	 * a flat colour.
	 */
	private int curAction=-1;
	/**
	 * The pressed shaders have the same colour at both stops, so they fill flat, while the normal
	 * ones run from the start colour to the end colour.
	 */
	private Shader centerPressedShader;
	private Shader centerShader;
	private Shader mShader;
	private Shader pShader;
	private Path linePath;
	private Resources mResources;
	public HoneycombView(Context context) {
        this(context, null);
    }
	public HoneycombView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }
	public HoneycombView(Context context, AttributeSet attrs, int defStyleAttr) {           
        super(context, attrs, defStyleAttr);
        paddingWidth=Environments.dip2px(5);
        // Only a placeholder; onMeasure replaces it with a fixed 60dp before anything is drawn.
        lineLength=10;
        centerColorStart=Color.parseColor("#f0c76f");
        centerColorEnd=Color.parseColor("#e39919");
        colorStart=Color.parseColor("#4ae8e3");
        colorEnd=Color.parseColor("#345bf3");
        mResources=getResources();
		linePaint=new Paint();
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setAntiAlias(true);
		TextPaint=new Paint();
		TextPaint.setStyle(Paint.Style.STROKE);
		TextPaint.setAntiAlias(true);
		TextPaint.setColor(Color.WHITE);//默认都设置白色
		mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitPaint.setFilterBitmap(true);
		mBitPaint.setDither(true);
		mDestRect = new Rect();
		linePath=new Path();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are taken from the specs whatever their mode, and the centre sits a fixed
		// 175dp from the top with a fixed 60dp edge, so the honeycomb does not scale with the
		// view.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		centerX=viewWidth/2.0f;
		centerY=Environments.dip2px(175);
		float h_lineLength=(viewHeight-paddingWidth*2)/5;
		float w_lineLength=(float)(viewWidth-paddingWidth*2)/(float)(3*Math.sqrt(3));
		lineLength=Environments.dip2px(60);
		// initData runs on every measure pass, rebuilding the centre arrays and shaders and
		// fetching the bitmaps again.
		initData();
		setMeasuredDimension(viewWidth, viewHeight);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		/**计算数组坐标*/
		arrayCenterX=new float[]{(centerX-lineLength*(float)(Math.sqrt(3))/2-paddingWidth/2),
				(centerX+lineLength*(float)(Math.sqrt(3))/2+paddingWidth/2),
				(centerX+lineLength*(float)(Math.sqrt(3))+paddingWidth),
				(centerX-lineLength*(float)(Math.sqrt(3))-paddingWidth),centerX};
		
		// Indices 2 and 3 sit L·√3 plus the gap left and right of the centre, so neighbours face
		// each other across one gap; indices 0 and 1 sit half that distance sideways and 1.5L plus
		// the gap higher, nesting into the row below. With L=60dp the side centres are about 104dp
		// from the middle.
		arrayCenterY=new float[]{centerY-(float)(3)*lineLength/2-paddingWidth,
				centerY-(float)(3)*lineLength/2-paddingWidth,
				centerY,centerY,centerY};
		// Titles and bitmaps share their index with the centre arrays; index 4 is the central
		// button.
		tittles=new String[]{"泊位搜索","快速充值","操作指南","其他功能", "我要停车"};
		Bitmap mBitmap0 = ((BitmapDrawable)mResources.getDrawable(R.drawable.park_2)).getBitmap();
		Bitmap mBitmap1 = ((BitmapDrawable)mResources.getDrawable(R.drawable.recharge_large)).getBitmap();
		Bitmap mBitmap2 = ((BitmapDrawable)mResources.getDrawable(R.drawable.park_3)).getBitmap();
		Bitmap mBitmap3 = ((BitmapDrawable)mResources.getDrawable(R.drawable.more)).getBitmap();
		Bitmap mBitmap4 = ((BitmapDrawable)mResources.getDrawable(R.drawable.park_5)).getBitmap();
		mBitmaps=new Bitmap[]{mBitmap0,mBitmap1,mBitmap2,mBitmap3,mBitmap4};
		// The gradient runs from the hexagon's upper-left side vertex to its lower-right one;
		// CLAMP repeats the end colours out to the top and bottom tips.
		centerPressedShader=new LinearGradient(arrayCenterX[4]-lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[4]-lineLength/2,
				arrayCenterX[4]+lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[4]+lineLength/2,new int[]{centerColorEnd,centerColorEnd}, null, Shader.TileMode.CLAMP);
		centerShader=new LinearGradient(arrayCenterX[4]-lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[4]-lineLength/2,
				arrayCenterX[4]+lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[4]+lineLength/2,new int[]{centerColorStart,centerColorEnd}, null, Shader.TileMode.CLAMP);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The loop stops before the last index so the centre button is drawn separately with its
		// own shaders; a new gradient is built for each outer hexagon on every frame.
		for (int i = 0; i < mBitmaps.length-1; i++) {
			if (curAction==i) {
				pShader=new LinearGradient(arrayCenterX[i]-lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[i]-lineLength/2,
						arrayCenterX[i]+lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[i]+lineLength/2,new int[]{colorEnd,colorEnd}, null, Shader.TileMode.CLAMP);
				linePaint.setShader(pShader);
			}else {
				mShader=new LinearGradient(arrayCenterX[i]-lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[i]-lineLength/2,
						arrayCenterX[i]+lineLength*(float)(Math.sqrt(3))/2, arrayCenterY[i]+lineLength/2,new int[]{colorStart,colorEnd}, null, Shader.TileMode.CLAMP);
				linePaint.setShader(mShader);
			}
			drawHoneycomb(canvas, arrayCenterX[i], arrayCenterY[i], tittles[i], mBitmaps[i]);
		}
		/**绘制中央位置 - “我要停车”*/
		if (curAction==4) {
			linePaint.setShader(centerPressedShader);
		}else {
			linePaint.setShader(centerShader);
		}
		drawHoneycomb(canvas, arrayCenterX[4], arrayCenterY[4], tittles[4], mBitmaps[4]);
		pShader=null;
		mShader=null;
	}
	/**
	 * 对MotionEvent的屏蔽，不想父类对事件的处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x=event.getX();
			float y=event.getY();
			// findTouchedIndex gives -1 when the press misses every hexagon.
			curAction=findTouchedIndex(x, y);
			clickIndex=curAction;
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			curAction=-1;
			postInvalidate();
			if (clickListener!=null) {
				// The listener gets the index chosen at ACTION_DOWN even if the finger has since
				// moved off it, and -1 when the press missed.
				clickListener.onCombClick(clickIndex);
			}
			clickIndex=-1;
			break;
		case MotionEvent.ACTION_MOVE:
			//不做操作
			break;
		// A cancelled gesture clears the press without calling the listener.
		case MotionEvent.ACTION_CANCEL:
			curAction=-1;
			clickIndex=-1;
			postInvalidate();
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view, so
		// ACTION_UP follows the ACTION_DOWN it handled.
		return true;
	}
	/**
	 * @param canvas 绘制
	 * @param X 中心点X坐标
	 * @param Y 中心点Y坐标
	 * @param title 具体标题
	 */
	private void drawHoneycomb(Canvas canvas,float X,float Y,String title,Bitmap bitmap){
		TextPaint.setColor(Color.WHITE);//默认都设置白色
		// The shared path is reset, then traced point-up: top and bottom tips are lineLength from
		// the centre and the sides are L·√3/2 away.
		linePath.reset();
		/**当前点*/
		linePath.moveTo(X, Y-lineLength);
		linePath.lineTo(X+lineLength*(float)Math.sqrt(3)/2, Y-lineLength/2);
		linePath.lineTo(X+lineLength*(float)Math.sqrt(3)/2, Y+lineLength/2);
		linePath.lineTo(X, Y+lineLength);
		linePath.lineTo(X-lineLength*(float)Math.sqrt(3)/2, Y+lineLength/2);
		linePath.lineTo(X-lineLength*(float)Math.sqrt(3)/2, Y-lineLength/2);
		/**闭合*/
		linePath.close();  
		canvas.drawPath(linePath, linePaint); 
		if(TextUtils.isEmpty(title)){
			title="无标题";
		}
		// Titles are cut to five characters, so tmpLenth always equals the title length.
		if (title.length()>5) {
			title=title.substring(0, 5);
		}
		int tmpLenth=title.length()>5?5:title.length();
		float textSize=Environments.sp2px(17);//设置默认的字体大小
		// Centring assumes each character is textSize wide, as for full-width CJK text: a
		// four-character title at 17sp starts 34sp left of X.
		float beginX=X-(float)tmpLenth*textSize/2;
		//微调与小图片对齐(文字过下)
		float beginY=Y+lineLength/2-Environments.dip2px(4);
		TextPaint.setTextSize(textSize);
		canvas.drawText(title, beginX, beginY, TextPaint);
		//图标居中
		mDestRect.left = (int) (X - lineLength/4);
		mDestRect.right = (int) (lineLength/4+X);
		mDestRect.top = (int) (Y - lineLength/2);
		mDestRect.bottom = (int) (Y);
		canvas.drawBitmap(bitmap, null, mDestRect, new Paint());
	}
	/**
	 * @return 触摸点位于哪个按钮当中
	 */
	private int findTouchedIndex(float x,float y){
		int num=-1;
		for (int i = 0; i < arrayCenterX.length; i++) {
			float qx=arrayCenterX[i];
			float qy=arrayCenterY[i];
			// The test uses the inscribed circle, radius L·√3/2 (squared 3L²/4), so taps in the
			// six corners do not count; with the spacing used no two circles overlap, so at most
			// one index can match.
			if (Math.pow(qx-x, 2)+Math.pow(qy-y, 2)<=((float)3*Math.pow(lineLength, 2)/4)) {
				num=i;
				break;
			}
		}
		return num;
	}
	/**
	 * @param listener 设置点击回调
	 */
	public void setHoneycombClickListener(HoneycombClickListener listener){
		clickListener=listener;
	}
	/**
	 * 点击事件，回调当前选中的按钮
	 */
	public interface HoneycombClickListener{
		/**
		 * clickIndex is 0 to 4, or -1 when the press hit no hexagon.
		 */
		void onCombClick(int clickIndex);
	}
}

/*
 * One grid point of NinePointLineView: its index, the top-left of its lock bitmap and of its cell,
 * a selected flag, and the index of the point it links to. A next index equal to its own index
 * marks the end of the chain.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

final class PatternPoint {

	final NinePointLineView owner;
	private int index;
	private int nextIndex;
	private int drawX;
	private int drawY;
	private int left;
	private int top;
	private boolean selected;
	public PatternPoint(NinePointLineView owner, int i, int lx, int ly, int left, int top) {
		this.owner = owner;
		index=i;
		nextIndex=i;
		drawX=lx;
		drawY=ly;
		this.left = left;
		this.top = top;
	}
	public final void setNextIndex(int i) {
		nextIndex=i;
	}
	public final void setSelected(boolean s){
		selected=s;
	}
	public final boolean isSelected(){
		return selected;
	}
	/**
	 * The hit area is the cell square, edges excluded, sized by the owner's cellSize.
	 */
	public final boolean hitTest(int x,int y){
		return x>left&&x<left+owner.cellSize&&y>top&&y<top+owner.cellSize;
	}
	public final int getIndex(){
		return index;
	}
	public final int getDrawX(){
		return drawX;
	}
	public final int getDrawY(){
		return drawY;
	}
	public final int getLeft(){
		return left;
	}
	public final int getTop(){
		return top;
	}
	public final int getCenterX(){
		return left+owner.cellHalfSize;
	}
	public final int getCenterY(){
		return top+owner.cellHalfSize;
	}
	public final boolean hasNext(){
		return nextIndex!=index;
	}
	public final int getNextIndex(){
		return nextIndex;
	}
	
}

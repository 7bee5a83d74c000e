/*
 * Shows a pack's contents as a paged grid of product-code tiles. setInitData sorts the items by
 * row and then position, puts up to eight distinct rows on each page, and builds one CardLayout
 * card per page with at most four tiles per row. Every tile is registered by item ID in
 * allPackContentComponents, which highLightCurrentItem and refreshData use to restyle a tile and
 * to jump to its page. Page changes go through navigateToPage, which shows the card named by the
 * page number and fires PAGE_CHANGED_PROPERTY_NAME so listeners can re-check isNextPagePossible
 * and isPreviousPagePossible. setInitData must run before highlighting or refreshing, since both
 * look tiles up in the map it fills.
 */
package obvatia.ts.ors;

import obvatia.ABSClientUtils;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.ts.UI.JABSRoundedPanel;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class JPackContentsPanel extends JABSRoundedPanel
{
	public static final Logger logger=Logger.getLogger(JPackContentsPanel.class);

	
	//page changed property
	public static final String PAGE_CHANGED_PROPERTY_NAME="currentPageChanged";
	
	/**
	 * Bundle that supplies the localized texts for WrongConfigurationException messages.
	 */
	private transient ABSResourceBundle res;	
	
	private JPanel cardPanel;
	private CardLayout cardLayout;

	/**
	 * 1-based number of the page on screen; each card's name is this number as a string.
	 */
	private int currentPage;
	/**
	 * Count of pages built by the last setInitData, which is also the highest page number.
	 */
	private int noOfPages;
	
	private ArrayList<DTOAssemblePackContents> packContents;
	
	/**
	 * Tile for each item, keyed by item ID; setInitData clears and refills it, and highlighting
	 * and refreshing read from it.
	 */
	private HashMap<Long, MyComponentPanel> allPackContentComponents=new HashMap<Long, MyComponentPanel>();
	
	
	public JPackContentsPanel()
	{
		this.res=ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
		
		this.jbInit();
		
		this.setBorder(BorderFactory.createLineBorder(TSSettingsNewTS.COLOR_BTN_PRESSED_BACKGROUND, 3, true));
		this.setLayout(new BorderLayout());
		this.add(this.cardPanel);
	}
	
	private void jbInit()
	{
		Dimension dim=new Dimension(500,200);
		
		this.cardLayout=new CardLayout();
		this.cardPanel=new JPanel(this.cardLayout);
		this.cardPanel.setBackground(TSSettingsUI.COUNT_BUTTON_COLOR);
		this.cardPanel.setPreferredSize(dim);
		this.cardPanel.setMinimumSize(dim);
	}
	
	/**
	 * Walks packContents in its sorted row-then-position order and returns the first item that is
	 * not fully packed. Returns null when there are no items, and the last item when every one is
	 * complete, so a non-empty list always yields an item.
	 */
	public DTOAssemblePackContents getFirstContentToPack()
	{
		if (this.packContents == null || this.packContents.isEmpty())
		{
			//nothing needs to be assembled... completely assembled
			return null;
		}
		
		Iterator<DTOAssemblePackContents> it=this.packContents.iterator();
		DTOAssemblePackContents dto=null;
		while (it.hasNext())
		{
			dto=it.next();
			if(dto.isNotPackedComplete())
			{
				//we found the first content which is not completely assembled yet
				return dto;
			}
		}
		//all of them are completely assembled... just return the last one!!!
		return this.packContents.get(this.packContents.size()-1);
	} 
	
	/**
	 * Switches the card and notifies listeners with the old and new page numbers; the card name
	 * must match the string key used when setInitData added the page.
	 */
	private void navigateToPage(int pageNr)
	{
		int oldValue=this.currentPage;
		this.currentPage=pageNr;
		
		this.cardLayout.show(this.cardPanel, ""+this.currentPage);
		this.firePropertyChange(PAGE_CHANGED_PROPERTY_NAME, oldValue, this.currentPage);
	}
	
	
	public void showNextPage()
	{
		navigateToPage(this.currentPage+1);
	}
	
	/**
	 * Pages run from 1 to noOfPages, so next is possible below the last page and previous above
	 * the first.
	 */
	public boolean isNextPagePossible()
	{
		return this.currentPage < this.noOfPages;
	}
	public void showPreviousPage()
	{
		navigateToPage(this.currentPage-1);
	}
	public boolean isPreviousPagePossible()
	{
		return this.currentPage > 1;
	}
	
	
	/**
	 * Marks the tile whose ID matches the given item as current and every other tile as not
	 * current, switching to the matching tile's page first. Passing null clears the highlight on
	 * all tiles. Every item in packContents needs a tile, which setInitData provides.
	 */
	public void highLightCurrentItem(DTOAssemblePackContents currentPackContent)
	{
		if(this.packContents != null)
		{
			Iterator<DTOAssemblePackContents> it=this.packContents.iterator();
			DTOAssemblePackContents dto=null;
			while (it.hasNext())
			{
				dto=it.next();
				boolean current = currentPackContent != null && dto.getID() == currentPackContent.getID();
				
				//if this is current... then go to page...
				if (current)
				{
					this.navigateToPage(this.allPackContentComponents.get(dto.getID()).getParentPagePanel().pageNumber);
				}
				this.allPackContentComponents.get(dto.getID()).markAsCurrent(current);
			}
		}
	}
	
	
	/**
	 * A page counts as full once it holds MAX_NO_OF_ROWS_PER_PAGE distinct row numbers; the page
	 * must already be in the map.
	 */
	private boolean isPageFilled(int pageNumber,
			HashMap<Integer,HashMap<Integer,ArrayList<DTOAssemblePackContents>>> rowsPerPage)
	{
		HashMap<Integer,ArrayList<DTOAssemblePackContents>> rows=rowsPerPage.get(pageNumber);
		
		return rows.keySet().size() >= MyPagePanel.MAX_NO_OF_ROWS_PER_PAGE;
	}
	
	/**
	 * Rebuilds all pages from scratch for the given items, which it sorts in place and keeps.
	 * Throws WrongConfigurationException when a row has more than four items or when two items
	 * share a position.
	 */
	public void setInitData(ArrayList<DTOAssemblePackContents> contents) throws WrongConfigurationException
	{
		this.packContents=contents;
		
		this.noOfPages=0;
		
		int pageNumber=1;
		
		this.cardPanel.removeAll();
		
		this.allPackContentComponents.clear();
		
		if(this.packContents != null)
		{
			int prevRow=-1;
			DTOAssemblePackContents dto=null;
			
			//sort by row, then by position
			Collections.sort(this.packContents, new MyComparator(true));
			
			if(logger.isDebugEnabled())
			{
				logger.debug("ALL Pack Contents:");
				Iterator<DTOAssemblePackContents> it=this.packContents.iterator();
				while (it.hasNext())
				{
					dto=it.next();
					logger.debug("row/position: "+dto.getRowNumber()+"/" +dto.getPositionNumber());
				}
			}
			
			pageNumber=1;
			
			
			//HashMap: 
			//				Key=pageNumber
			//				Value=HashMap:
			//								Key =rowNumber
			//								Value= ArrayList of DTOAssemblePackContents @ same row
			
			Integer pKey=pageNumber;
			Integer rKey=null;
			
			HashMap<Integer,HashMap<Integer,ArrayList<DTOAssemblePackContents>>> rowsPerPage=new HashMap<Integer,HashMap<Integer,ArrayList<DTOAssemblePackContents>>>();
			rowsPerPage.put(pKey, new HashMap<Integer,ArrayList<DTOAssemblePackContents>>());
			
			Iterator<DTOAssemblePackContents> it=this.packContents.iterator();
			while (it.hasNext())
			{
				dto=it.next();
				// Depends on the sort: items of one row are adjacent, so a new row begins exactly
				// when the row number changes. The page check runs only at the start of a row, so
				// a row is never split across pages. For example, ten distinct rows put rows one
				// to eight on page 1 and rows nine and ten on page 2.
				if (dto.getRowNumber() != prevRow)
				{
					rKey=dto.getRowNumber();
					
					//if the current page already has 8 filled rows... then we create a new page!
					if (isPageFilled(pageNumber,rowsPerPage))
					{
						//create a new page
						pageNumber++;
						pKey=pageNumber;
						rowsPerPage.put(pKey, new HashMap<Integer,ArrayList<DTOAssemblePackContents>>());
					}
					
					rowsPerPage.get(pKey).put(rKey, new ArrayList<DTOAssemblePackContents>());
					
					prevRow=dto.getRowNumber();
				}
				
				// rKey still holds the current row, so later items of the same row join that row's
				// list.
				rowsPerPage.get(pKey).get(rKey).add(dto);
			}
			
			// Cards are added under their page-number name, so the map's iteration order does not
			// change which card show selects.
			for (Integer pageKey:rowsPerPage.keySet())
			{
				int pageNr=pageKey;
				pKey=pageNr;
				
				MyPagePanel pagePanel = new MyPagePanel(pageNr);
				pagePanel.setLayout(new BoxLayout(pagePanel,BoxLayout.PAGE_AXIS));
				
				HashMap<Integer,ArrayList<DTOAssemblePackContents>> rows=rowsPerPage.get(pKey);
				
				
				//The thing is: add all rows to panel... and the rest will be empty!!!
				ArrayList<Integer> allRows=new ArrayList<Integer>();
				for (Integer rowKey:rows.keySet())
				{
					int rowNr=rowKey;
					allRows.add(rowNr);
				}
				Collections.sort(allRows);				
				
				// Spacers fill the unused row slots at the top, so a page with fewer rows keeps
				// its rows at the bottom; a page with three rows gets five spacers first.
				for (int cnt=allRows.size()+1; cnt<=MyPagePanel.MAX_NO_OF_ROWS_PER_PAGE;cnt++)
				{
					JPanel spacer=new JPanel(new BorderLayout());
					spacer.setOpaque(false);
					
					pagePanel.add(spacer);
				}
					
					
				// Rows are added from the highest row number down, so the highest row appears at
				// the top and the lowest at the bottom. Rows 1, 2 and 5 show as 5, 2, 1 below the
				// spacers.
				for (int cnt=allRows.size()-1; cnt>=0; cnt--)
				{
					rKey=allRows.get(cnt);
					
					ArrayList<DTOAssemblePackContents> componentsPerRow=rows.get(rKey);
					
					// Sorted by position so the tiles run left to right in position order.
					Collections.sort(componentsPerRow, new MyComparator(true));
					
					pagePanel.add(pagePanel.buildOneRow(componentsPerRow));
				}
				
				this.cardPanel.add(pagePanel,""+pagePanel.getPageNumber());
			}
		}	
		
		// pageNumber ends at the last page created, which is also the page count.
		this.noOfPages=pageNumber;
		
		if(this.noOfPages>0)
		{
			// Shows card 1 directly rather than through navigateToPage, so no page-change event
			// fires here.
			this.cardLayout.show(this.cardPanel, "1");
		}	
		
		
		
		//this will now link the dto's items that have been checked..and will mark that.... so that the label gets refreshed.... and have the properties...
		if(this.packContents != null)
		{
			// Applies each item's assembled quantities so that the tile font shows whether the
			// item is complete; every item got a tile while the pages were built.
			for (DTOAssemblePackContents dto:this.packContents)
			{
				MyComponentPanel comp=this.allPackContentComponents.get(dto.getID());
				
				//this will set the quantities...
				//and if it is "filled completely" so it has correct "text decoration"				
				comp.setQuantities(dto.getQtyAssembledPc(), dto.getQtyAssembledPca(), dto.getAmount());				
				
				comp.repaint();
			}
		}
	}
	
	/**
	 * Linear search by ID; returns null when contents is null or holds no match.
	 */
	private DTOAssemblePackContents findDto(long id, ArrayList<DTOAssemblePackContents> contents)
	{
		if(contents != null)
		{
			for (DTOAssemblePackContents dto:contents)
			{
				if (id == dto.getID())
				{
					return dto;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Copies the four assembled counters from the matching new item onto the kept item, then
	 * restyles its tile. Kept items missing from the new list, and extra items in it, are ignored,
	 * and the page layout is not rebuilt.
	 */
	public void refreshData(ArrayList<DTOAssemblePackContents> contents)
	{
		//it has to find each dto from packContents (by ID)
		if (this.packContents!= null)
		{
			for (DTOAssemblePackContents dto:this.packContents)
			{
				DTOAssemblePackContents newDto=findDto(dto.getID(),contents);
				if (newDto != null)
				{
										
					dto.setQtyAssembledNonUniquePc(newDto.getQtyAssembledNonUniquePc());
					dto.setQtyAssembledNonUniquePca(newDto.getQtyAssembledNonUniquePca());
					
					dto.setQtyAssembledUniquePc(newDto.getQtyAssembledUniquePc());
					dto.setQtyAssembledUniquePca(newDto.getQtyAssembledUniquePca());
					
					
					
					MyComponentPanel comp=this.allPackContentComponents.get(dto.getID());

					//this will set the quantities...
					//and if it is "filled completely" so it has correct "text decoration"
					comp.setQuantities(dto.getQtyAssembledPc(), dto.getQtyAssembledPca(), dto.getAmount());			
					comp.repaint();
				}
			}
		}
	}

	
	/**
	 * One card: a vertical stack of eight slots, with spacer panels above the row panels.
	 */
	private class MyPagePanel extends JPanel
	{
		public static final int MAX_NO_OF_ROWS_PER_PAGE=8;
		public static final int MAX_NO_OF_COLS_PER_ROW=4;
		
		private int noOfRowsFilled=0;
		private int pageNumber;
		
		public MyPagePanel(int pageNumber)
		{
			super();
			this.pageNumber=pageNumber;
			
			if (logger.isDebugEnabled())
			{
				logger.debug("ADD PAGE #"+pageNumber);
			}
		}
		
		/**
		 * Lays out one row's items left to right, each in its own padded cell, and registers each
		 * tile in allPackContentComponents as it is built. setInitData always passes a non-empty
		 * list, which the error and debug texts rely on when they read the first item.
		 */
		public JPanel buildOneRow(ArrayList<DTOAssemblePackContents> dtos) throws WrongConfigurationException
		{
			if (dtos.size() > MAX_NO_OF_COLS_PER_ROW)
			{
				throw new WrongConfigurationException(res.getString("msgWrongConf")+"\r\n"+res.getString("msgWrongConf1")+ " "+ dtos.get(0).getRowNumber());
			}
			
			DTOAssemblePackContents dto=null;
			ArrayList<Integer> positions=new ArrayList<Integer>();
			
			JPanel panel=new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
			
			if(logger.isDebugEnabled())
			{
				logger.debug("\t Add row: "+dtos.get(0).getRowNumber()+" positions: ");
			}
			
			for (int i=0; i<dtos.size();i++)
			{
				dto=dtos.get(i);
				
				// Two items in the same position of one row are treated as a configuration error.
				if(positions.contains(dto.getPositionNumber()))
				{
					throw new WrongConfigurationException(res.getString("msgWrongConf")+"\r\n"+res.getString("msgWrongConf2")+" "+dto.getRowNumber()+" "+dto.getPositionNumber());
				}
				positions.add(dto.getPositionNumber());
				
				JPanel cell=new JPanel(new BorderLayout());
				cell.add(buildComponent(this,dto),BorderLayout.CENTER);
				
				cell.setBorder(BorderFactory.createEmptyBorder(5,3,5,3));
				panel.add(cell);
				
				if(logger.isDebugEnabled())
				{
					logger.debug(dto.getPositionNumber()+", ");
				}
			}
			
			return panel;
		}
		
		public boolean isFilled()
		{
			return noOfRowsFilled >= MAX_NO_OF_ROWS_PER_PAGE;
		}
		
		
		public int getPageNumber()
		{
			return this.pageNumber;
		}
		
		private JPanel buildComponent(MyPagePanel pagePanel,DTOAssemblePackContents dto)
		{
			JLabel lbl=new JLabel(dto.getProduct().getCode(),SwingConstants.CENTER);
			lbl.setFont(TSSettingsNewTS.FONT_TEXT);
			MyComponentPanel panel=new MyComponentPanel(new BorderLayout(), pagePanel,lbl,dto);
			
			panel.add(lbl,BorderLayout.CENTER);
			
			// A 1x1 preferred size keeps the label's text size out of the tile's preferred size.
			panel.setPreferredSize(new Dimension(1,1));
			
			JPackContentsPanel.this.allPackContentComponents.put(dto.getID(), panel);
			
			return panel;
		}
	}
	
	/**
	 * Colored tile for one item. It keeps its own copy of the quantities and the current flag, and
	 * chooses the label font from them.
	 */
	private class MyComponentPanel extends JPanel
	{
		//current jlabel
		private final Font fontCurrentItem=new Font("Dialog",Font.BOLD,24);
		private final Font fontAssembledItem=new Font("Dialog",Font.PLAIN,14);
		private final Font fontNotAssembledItem=new Font("Dialog",Font.PLAIN,18);
		
		private MyPagePanel parentPagePanel;
		
		private boolean current=false;
		private int qtyFilledPc=0;
		private int qtyFilledPca=0;
		private int totalQty=1;
		
		private JLabel lbl;
		
		private Color backgroundColorWhenFilled;
		
		public MyComponentPanel(LayoutManager layoutManage, MyPagePanel parentPagePanel,JLabel lbl, DTOAssemblePackContents dto)
		{
			super(layoutManage);
			this.lbl=lbl;
			
			// Without getFinMethodColor the tile uses the default background. The label's
			// foreground is then chosen from the background's luma.
			if(dto.getFinMethodColor() == null)
			{
				this.backgroundColorWhenFilled=TSSettingsNewTS.COLOR_BACKGROUND;
			}
			else
			{
				this.backgroundColorWhenFilled=ABSStringUtils.getColorFromHexaValue(dto.getFinMethodColor());
			}
			this.lbl.setForeground(ABSClientUtils.getForegroundColorBasedOnLuma(this.backgroundColorWhenFilled));
			
			this.setQuantities(dto.getQtyAssembledPc(), dto.getQtyAssembledPca(), dto.getAmount());
			
			this.setOpaque(true);
			this.parentPagePanel=parentPagePanel;
		}
		
		public MyPagePanel getParentPagePanel()
		{
			return this.parentPagePanel;
		}
		
		public void markAsCurrent(boolean current)
		{
			this.current=current;
			this.changeFont();
		}
		
		/**
		 * Negative values are clamped to zero before they are stored, then the font is recomputed.
		 */
		public void setQuantities(int qtyFilledPc, int qtyFilledPca, int totalQty)
		{
			if(qtyFilledPc < 0)
			{
				qtyFilledPc=0;
			}
			if (qtyFilledPca < 0)
			{
				qtyFilledPca=0;
			}
			
			if(totalQty < 0)
			{
				totalQty=0;
			}
			
			this.qtyFilledPc=qtyFilledPc;
			this.qtyFilledPca=qtyFilledPca;
			
			this.totalQty=totalQty;
			
			this.changeFont();
		}
		
		private void changeFont()
		{
			if (current)
			{
				this.lbl.setFont(this.fontCurrentItem);
			}
			else 
			{
				// The item counts as complete once the two filled counts reach the total. With a
				// total of 5 and 2 plus 3 filled, 5 is not above 5, so the smaller assembled font
				// is used; with 2 plus 2 the larger not-assembled font stays.
				if (this.totalQty > qtyFilledPc+qtyFilledPca)
				{
					//not completely filled!!!!!
					this.lbl.setFont(this.fontNotAssembledItem);
				}
				else
				{
					this.lbl.setFont(this.fontAssembledItem);
				}
			}
			
			this.lbl.repaint();
			this.revalidate();
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D graphics=(Graphics2D)g;
			
			int width=this.getWidth();
			int height=this.getHeight();
			
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// With a total of 5, Pc 4 and Pca 3, the sum of 7 exceeds 5, so the stored Pca becomes
			// 1.
			if((qtyFilledPc + qtyFilledPca) > totalQty)
			{
				//cap the packaged quantity so the total is not exceeded
				qtyFilledPca=totalQty-qtyFilledPc;
			}
			
			
			// The fill covers the full width with one color from top to bottom.
			int fillWidth=width;
			
			
			Color bk=this.backgroundColorWhenFilled;
			
			//fill color
			GradientPaint fillPaint = new GradientPaint(0,0,bk,0,height,bk);
			
			graphics.setPaint(fillPaint);
			graphics.fillRect(0, 0, fillWidth, height);
			
			//border
			graphics.setStroke(new BasicStroke(3f));
			Color borderColor=Color.BLACK;
			
			GradientPaint borderPaint = new GradientPaint(0,0,borderColor,0,height,borderColor);
			graphics.setPaint(borderPaint);
			
			// The border is 5 wide for the current item and 2 otherwise, and this replaces the
			// 3-wide stroke set above.
			graphics.setStroke(new BasicStroke((this.current ? 5f:2f)));
			graphics.drawRect(0, 0, width-1, height-1);
		}
	}
	

	/**
	 * Raised while rows are built, for a row with more than four items or a repeated position; the
	 * localized text names the row and, for a repeated position, the position too.
	 */
	@SuppressWarnings("serial")
	public static class WrongConfigurationException  extends Exception
	{
		public WrongConfigurationException(String message)
		{
			super(message);
		}
	}
	
	
	/**
	 * Orders items by row, ascending or descending as chosen at construction, then always by
	 * ascending position; null items sort first.
	 */
	private class MyComparator implements  Comparator<DTOAssemblePackContents>
	{
		private boolean ascendingOnRow;
		
		public MyComparator(boolean ascendingOnRow)
		{
			this.ascendingOnRow=ascendingOnRow;
		}
		
		/*
		 * @return a negative integer, zero, or a positive integer as the first
		 *         argument is less than, equal to, or greater than the second.
		 */
		@Override
		public int compare(DTOAssemblePackContents o1, DTOAssemblePackContents o2)
		{
			int result;
			
			if(o1 == null)
			{
				return -1;
			}
			if(o2 == null)
			{
				return 1;
			}

			result= (this.ascendingOnRow ? 1:-1) * compareInt(o1.getRowNumber(), o2.getRowNumber());
			if (result != 0)
			{
				return result;
			}
			//same row...
			return compareInt(o1.getPositionNumber(), o2.getPositionNumber());
		}
		
		private int compareInt(int i1, int i2)
		{
			if (i1 < i2)
			{
				return -1;
			}
			if (i1 > i2 )
			{
				return 1;
			}
			return 0;
		}
	}
	
	
}

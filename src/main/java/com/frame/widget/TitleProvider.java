package com.frame.widget;

/**
 * Maps each ViewFlow position to its title.
 */
public interface TitleProvider {
    
    /**
     * 
     * 根据ViewFlow的位置信息取得对应的title
     * 
     * @param position View在ViewFlow中的位置
     * @return 返回对应位置的View的title
     */
    public String getTitle(int position);
    
}

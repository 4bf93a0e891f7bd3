package com.tj.whb.bean;

/**
 * 实战故事的文章，与ArticleListInfo同一结构
 */
public class ArticleTagInfo extends ArticleListInfo {
}

package com.norvodex.preshithacmi.activity;

/**
 * The news item held in AppConfig.newsModel.
 */
public class NewsModel {
}

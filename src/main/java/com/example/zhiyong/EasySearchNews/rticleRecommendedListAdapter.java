package com.example.zhiyong.EasySearchNews;

public class rticleRecommendedListAdapter {
}

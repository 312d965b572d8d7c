/*
 * Wraps a list of AgoFriendsItem that starts empty rather than null.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//四级盟友数据
public class AgoFriendsInfo {

    public List<AgoFriendsItem> list = new ArrayList<>();
}

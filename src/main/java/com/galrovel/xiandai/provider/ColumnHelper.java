package com.galrovel.xiandai.provider;

/**
 * 栏目数据助手（登录页只持有其引用，栏目数据由 ReaderHelper 读写）
 */
public class ColumnHelper {
}

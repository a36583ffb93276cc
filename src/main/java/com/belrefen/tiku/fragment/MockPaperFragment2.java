/*
 * Lists mock exam papers in a pull-to-refresh recycler and routes a chosen paper through account
 * binding, points conversion and paper loading. requestData hands this fragment to a lazily made
 * MockListPresenter; showMockList replaces the adapter items and showLoadError stops the
 * indicator. The list is requested on every resume, on any pull and after a conversion finishes.
 * Selecting a paper arrives as UI action 145: papers not yet converted go to the conversion
 * service with this fragment as callback, others are loaded by MockPaperPresenter, after which
 * onPaperReady opens the question route. Presenters and services are dropped on back and close.
 */
package com.belrefen.tiku.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.service.AuthBindAccountIService;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.MockPaperAdapter;
import com.belrefen.tiku.mock.MockListPresenter;
import com.belrefen.tiku.mock.MockListView;
import com.belrefen.tiku.mock.MockPaperPresenter;
import com.belrefen.tiku.mock.MockPaperView;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 模考试卷列表
 *
 */
public class MockPaperFragment2 extends TitleBarFragment implements BounsPointsConvertIService.Callback , //积分兑换回调
SwipeRefreshLayout.OnRefreshListener , MockPaperView , MockListView ,//试卷列表
UIEventListener {

    private SwipeRefreshLayout      refreshLayout;      //下拉刷新控件
    private EmptyViewController     emptyView;          //控制刷新 - 无数据状态
    private MockPaperAdapter        paperAdapter;       //模考列表适配器
    private MockListPresenter       paperPresenter;     //试卷列表P
    private MockPaperPresenter      paperActionPresenter;//试卷操作P
    /**
     * Assigned in update when a paper still needs points conversion; onClose gives it one last
     * call and clears it.
     */
    @Autowired(name = "/service/points/convert")
    BounsPointsConvertIService pointsConvertService;//积分兑换Service
    /**
     * Looked up again on every action 145 and kept so onClose can call bindAccount on it.
     */
    AuthBindAccountIService authBindService;

    private void requestData () {
        // Created on first use and again after canBack or onClose have released and cleared it.
        if ( null == paperPresenter ) {
            paperPresenter = new MockListPresenter();
        }
        refreshLayout.startRefreshing( getActivity() );
        paperPresenter.loadList( this );
    }

    @Override
    public void onConvertFinished () {
        requestData();
    }

    @Override
    public void showPoints ( int points ) {
        toast( points );
    }

    @Override
    public void showConvertDialog ( int state , int points , String mockPaperTil , int needBonusPoints ) {//state 没用上

    }

    @Override
    public void onRefresh ( SwipeRefreshLayout refreshLayout , int dir ) {
        // Every pull direction reloads the whole list; this screen has no paging.
        requestData();
    }

    @Override
    public void openPaper ( final MockPaper paper ) {
        if ( null == paper ) {
            return;
        }
        // Dialog type 8 reports its choices to the pending callback: -1021 starts the paper with
        // exam type 21, -1023 opens its detail, and other types are ignored.
        CustDialogActivity.showByType( getActivity() , ( byte ) 8 );
        CustDialogActivity.setPendingCallback( new DialogEventListener() {
            @Override
            public void onEvent ( int type , int what , long arg2 ) {
                switch ( type ) {
                    case -1021://开始答题
                        // Each branch creates the action presenter if needed, since either can be
                        // its first use.
                        if ( null == paperActionPresenter ) {
                            paperActionPresenter = new MockPaperPresenter();
                        }
                        ExamSession.getInstance().examType = 21;
                        paperActionPresenter.startPaper( paper );
                        break;

                    case -1023://查看试题
                        if ( null == paperActionPresenter ) {
                            paperActionPresenter = new MockPaperPresenter();
                        }
                        paperActionPresenter.showPaperDetail( paper );
                        break;

                }
            }

        } );
    }

    @Override
    public void showMessage ( String msg ) {
        toast( msg );
    }

    @Override
    public void showMockList ( List< MockPaper > list ) {

        // A result arriving before onInit built the adapter is ignored, and the indicator is left
        // as it is.
        if ( null != paperAdapter ) {
            refreshLayout.setRefreshing( false );
            paperAdapter.replaceItems( list );
        }

    }

    @Override
    public void setLoading ( boolean loading ) {
        if ( loading ) {
            CustDialogActivity.showProgress( getActivity() );
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public boolean canBack () {
        // The list presenter is released and cleared, so the next requestData makes a new one.
        if ( null != paperPresenter ) {
            paperPresenter.release();
            paperPresenter = null;
        }
        return super.canBack();
    }

    @Override
    public void onPaperReady () {
        // The question route is opened with KEY 103 when a paper is ready, and with KEY 7 from
        // onPaperFinish.
        ARouter.getInstance().build( "/tiku/" ).withShort( "KEY" , ( short ) 103 ).navigation();
    }

    @Override
    public void onPaperFinish () {
        ARouter.getInstance().build( "/tiku/" ).withShort( "KEY" , ( short ) 7 ).navigation();
    }

    @Override
    public void showLoadError () {
        // The null check covers an error reported before onInit set up the layout.
        if ( null != refreshLayout ) {
            refreshLayout.setRefreshing( false );
        }
    }

    @Override
    protected int getBody () {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onClick ( View view ) {
        switch ( view.getId() ) {
            case R.id.gen_btn_topleft://返回键
                // canBack has already released the list presenter by the time finish runs.
                if ( canBack() ) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClose () {
        super.onClose();
        if ( null != paperPresenter ) {
            paperPresenter.release();
            paperPresenter = null;
        }
        // Services still held at close get one final call, convertBonusPoints or bindAccount,
        // before their references are cleared.
        if ( pointsConvertService != null ) {
            pointsConvertService.convertBonusPoints();
            pointsConvertService = null;
        }
        if ( authBindService!=null ) {
            authBindService.bindAccount();
            authBindService=null;
        }
    }

    @Override
    public void onInit () {
        super.onInit();
        addBackImage();
        setTitle( R.string.tk_app_paper );
        root.findViewById( R.id.gen_empty_frame ).setBackgroundResource( R.color.white );
        emptyView = new EmptyViewController();
        emptyView.initRecyclerView( root );
        refreshLayout = emptyView.getRefreshLayout();
        refreshLayout.setOnRefreshListener( this );
        RecyclerView list = emptyView.getRecyclerView();
        // The decoration is built with 0, 0 and its spacing then set to 20.
        SpacingItemDecoration decoration = new SpacingItemDecoration( 0 , 0 );
        decoration.setSpacing( 20 );
        list.addItemDecoration( decoration );
        list.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        paperAdapter = new MockPaperAdapter( null );
        paperAdapter.setShowLastLine( true );
        // Adapter events come back through update, which handles action 145.
        paperAdapter.setUIListener( this );
        list.setAdapter( paperAdapter );
    }

    @Override
    public void onResume () {
        super.onResume();
        // Requesting on every resume also covers the first display after onInit.
        requestData();
    }

    @Override
    public void update ( short actionId , Object... args ) {
        switch ( actionId ) {
            case 145://准备查看试题（可能需要兑换积分）
                // The action stops here when no bind service is found, when checkBindAccount
                // returns false, or when no argument was passed.
                authBindService = ARouter.getInstance().navigation(AuthBindAccountIService.class);
                if (authBindService==null) {
                    return;
                }
                if (!authBindService.checkBindAccount(getActivity())) {
                    return;
                }
                if ( args.length < 1 ) {
                    return;
                }
                if ( args[0] instanceof MockPaper ) {
                    final MockPaper paper = ( MockPaper ) args[0];

                    boolean isConverted = paper.pointsYetConvert;//是否已经兑换过积分
                    // Papers not yet converted start the conversion with this fragment as
                    // callback, passing 0 and the paper's id, title and needConvertNum; converted
                    // papers are loaded directly.
                    if ( !isConverted ) {
                        pointsConvertService = ARouter.getInstance().navigation( BounsPointsConvertIService.class );
                        if ( pointsConvertService != null ) {
                            pointsConvertService.init( getActivity() );
                            pointsConvertService.showConvertDialog( getActivity() );
                            pointsConvertService.setConvertCallback( this );
                            pointsConvertService.convertPoints( 0 , paper.paperId , paper.paperTitle , paper.needConvertNum );
                        }
                    } else {
                        if ( null == paperActionPresenter ) {
                            paperActionPresenter = new MockPaperPresenter();
                        }
                        // Exam type 21 is set on the shared session before loading, the same value
                        // openPaper sets before starting a paper.
                        ExamSession.getInstance().examType = 21;
                        paperActionPresenter.loadPaper( this , paper );
                    }
                }
                break;

        }
    }
}

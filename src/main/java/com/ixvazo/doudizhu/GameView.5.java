package com.ixvazo.doudizhu;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;
import java.util.Timer;

public class GameView extends SurfaceView
        implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    int[] avatarIdx;
    public boolean bneedredraw = true;
    Card[] bottomCard;
    BitButtonArray buttons;
    GameEngine engine;
    int nAniTick = 0;
    int countA = 0;
    int countB = 0;
    int countC = 0;
    boolean bMute = true;
    int gameState = 0;
    boolean bHasBottomCards = false;
    int bidScore3 = 0;
    boolean bPlayFlag = false;
    private boolean bWaitingFlag = false;
    private boolean bContinueGame = false;
    public int m_nWhoIsOnTurn = 1;
    private int nSelectStart = 0;
    public int m_nSelectCardType = 2;
    public int nWeight = 480;
    public int nCardBetween = 20;
    public int nCardWeight = 44;
    int curSeat = 0;
    int curIndex = 0;
    public int PlayTurn = 0;
    public int nChengjiAni = 0;
    int nChengjiTick = 0;
    public boolean m_bAskTimer = false;
    public int m_nAlertIdx = 0;
    Timer timer;
    boolean[] bCallFlags;
    private boolean bSelecting;
    private int nLastDragSelect;
    private boolean bShowCardBackup[];
    int dragStartX;
    int dragStartY;
    private GestureDetector gestureDetector;
    int[] arrNums;
    private boolean bDaoPending;
    private boolean bBidDone;
    private boolean bUserPlayed;
    public OwnerPlayer EPlayer;
    public OwnerPlayer SPlayer;
    public OwnerPlayer WPlayer;
    int[] arrExtra;
    CardSprite[] pokers;
    int currentPlayer;

    public void Load3DAvatar() {
    }

    public void NewGame() {
        SPlayer.Score = 100;
        WPlayer.Score = 100;
        EPlayer.Score = 100;
        PlayTurn = 0;
        NewPlay();
    }

    public void NewPlay() {
        boolean[] flags;
        this.bHasBottomCards = false;
        this.bPlayFlag = false;
        this.bWaitingFlag = false;
        this.m_bAskTimer = false;
        this.PlayTurn++;
        this.bContinueGame = false;
        this.bDaoPending = false;
        this.bBidDone = false;
        this.bUserPlayed = false;
        boolean[] flags2 = this.bCallFlags;
        flags = this.bCallFlags;
        this.bCallFlags[3] = false;
        flags[2] = false;
        flags2[1] = false;
        this.m_nWhoIsOnTurn = 1;
        this.SPlayer.Pass = this.WPlayer.Pass = this.EPlayer.Pass = false;
        this.SPlayer.SendCardNum = this.WPlayer.SendCardNum = this.EPlayer.SendCardNum = 0;
        this.SPlayer.bDao = this.WPlayer.bDao = this.EPlayer.bDao = false;
        for (int i2 = 1; i2 <= 20; ++i2) {
            this.SPlayer.ShowCard[i2] = true;
            this.SPlayer.PlayCard[i2] = false;
        }
    }

    public int OnMouseUp(int mx, int my) {
        if (this.m_nSelectCardType != 2 || !this.bSelecting) {
            return 0;
        }
        this.bSelecting = false;
        int idx = this.GetSelect(mx, my);
        if (idx == -1) {
            // released outside a card: map the x position to the nearest card
            if (mx < 0) {
                mx = 0;
            }
            if (mx < 0) {
                mx = 0;
            }
            int left = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
            int right = this.nCardBetween * this.SPlayer.CardNum + left + this.nCardWeight;
            if (mx < left) {
                idx = 1;
            } else if (mx > right) {
                idx = this.SPlayer.CardNum;
            } else {
                idx = (mx - left) / this.nCardBetween + 1;
            }
            if (idx <= 0) {
                idx = 1;
            } else if (idx > this.SPlayer.CardNum) {
                idx = this.SPlayer.CardNum;
            }
        }
        if (idx == this.nSelectStart) {
            for (mx = 0; mx < 21; ++mx) {
                this.SPlayer.ShowCard[mx] = this.bShowCardBackup[mx];
            }
            boolean[] flags = this.SPlayer.ShowCard;
            if (flags[idx]) {
                this.SPlayer.ShowCard[idx] = false;
                this.SPlayer.PlayCard[idx] = true;
            } else {
                this.SPlayer.ShowCard[idx] = true;
                this.SPlayer.PlayCard[idx] = false;
            }
            if (this.SPlayer.ShowCard[idx]) {
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            } else {
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
            }
            this.CalcPlayCardNum();
            return 0;
        }
        if (idx > this.nSelectStart) {
            for (mx = this.nSelectStart; mx <= idx; ++mx) {
                if (this.SPlayer.ShowCard[mx]) {
                    this.SPlayer.ShowCard[mx] = false;
                    this.SPlayer.PlayCard[mx] = true;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    continue;
                }
                this.SPlayer.ShowCard[mx] = true;
                this.SPlayer.PlayCard[mx] = false;
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            }
        } else {
            for (mx = idx; mx <= this.nSelectStart; ++mx) {
                if (this.SPlayer.ShowCard[mx]) {
                    this.SPlayer.ShowCard[mx] = false;
                    this.SPlayer.PlayCard[mx] = true;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    continue;
                }
                this.SPlayer.ShowCard[mx] = true;
                this.SPlayer.PlayCard[mx] = false;
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            }
        }
        this.CalcPlayCardNum();
        return 0;
    }

    public int OnMove(int mx, int my) {
        if (this.m_nSelectCardType != 2 || !this.bSelecting) {
            return 0;
        }
        int idx = this.GetSelect(mx, my);
        if (idx == -1) {
            int left = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
            idx = ((mx < 0 ? 0 : mx) - left) / this.nCardBetween + 1;
            if (idx <= 0) {
                idx = 1;
            } else if (idx > this.SPlayer.CardNum) {
                idx = this.SPlayer.CardNum;
            }
        }
        if (idx != this.nLastDragSelect) {
            this.nLastDragSelect = idx;
        }
        return 0;
    }

    public void OnTimer() {
        if (this.engine.bOnline) {
            ++this.countB;
            if (this.countB >= 10) {
                char[] msg;
                this.countB = 0;
                this.curSeat = this.engine.ontime();
                if (this.curSeat == 0 && this.m_nWhoIsOnTurn == 1) {
                    if (this.gameState == 2 && this.buttons.GetButton(4).Visibled) {
                        for (int n3 = 1; n3 <= 4; ++n3) {
                            this.buttons.GetButton(n3).Visibled = false;
                        }
                        if (this.engine.bOnline) {
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 1;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        }
                    } else if (this.gameState == 3) {
                        for (int n3 = 13; n3 <= 18; ++n3) {
                            this.buttons.GetButton(n3).Visibled = false;
                        }
                        this.SPlayer.bDao = false;
                        this.bDaoPending = true;
                        if (this.engine.bOnline) {
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 6;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        }
                    } else if (this.gameState == 4 && this.buttons.GetButton(5).Visibled && this.currentPlayer == 1) {
                        if (this.bidScore3 < 2) {
                            this.buttons.GetButton(5).Visibled = false;
                            this.buttons.GetButton(6).Visibled = false;
                            this.buttons.GetButton(7).Visibled = false;
                            this.SPlayer.Pass = true;
                            this.SPlayer.SendCardNum = 0;
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 2;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        } else {
                            // time is up: play the last card in hand automatically
                            for (int n4 = 0; n4 <= this.SPlayer.CardNum; ++n4) {
                                this.SPlayer.PlayCard[n4] = false;
                                this.SPlayer.ShowCard[n4] = true;
                            }
                            this.SPlayer.PlayCardNum = 1;
                            this.SPlayer.PlayCard[this.SPlayer.CardNum] = true;
                            this.SPlayer.ShowCard[this.SPlayer.CardNum] = false;
                            this.SPlayer.Pass = false;
                            this.SPlayer.SendCardNum = this.SPlayer.PlayCardNum;
                            int n2 = 1;
                            for (int i2 = 1; i2 <= this.SPlayer.CardNum; ++i2) {
                                if (!this.SPlayer.PlayCard[i2]) continue;
                                this.CopyCard(this.SPlayer.PlayedCard[n2], this.SPlayer.Card[i2]);
                                ++n2;
                            }
                            for (int n4 = 1; n4 <= 20; ++n4) {
                                this.SPlayer.PlayCard[n4] = false;
                                this.SPlayer.ShowCard[n4] = true;
                            }
                            this.SPlayer.PlayCardNum = 0;
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 2;
                            msg[3] = (char) this.SPlayer.SendCardNum;
                            int n4 = 1;
                            for (int i3 = 4; n4 <= this.SPlayer.SendCardNum; ++n4, ++i3) {
                                msg[i3] = this.SPlayer.PlayedCard[n4].code;
                            }
                            this.engine.sendmsg(msg);
                        }
                    }
                }
            }
            ++this.countC;
            if (this.countC >= 2) {
                this.countC = 0;
                ++this.curIndex;
                if (this.curIndex > 1) {
                    this.curIndex = 0;
                }
            }
            this.bneedredraw = true;
        } else {
            ++this.countA;
            if (this.countA >= 4) {
                this.countA = 0;
                if (this.engine.ontimer() > 0) {
                    this.GetGameStatus();
                }
            }
        }
        if (this.engine.nCountdown > 0) {
            ++this.countB;
            if (this.countB >= 10) {
                this.countB = 0;
                this.engine.nCountdown--;
                this.bneedredraw = true;
                if (this.engine.nCountdown == 0) {
                    this.engine.myHandler.sendEmptyMessage(82);
                    this.bneedredraw = true;
                }
            }
        }
        if (this.engine.m_bDrawAni) {
            if (this.engine.m_nAniType == 3) {
                this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                if (this.engine.m_nAniIdx >= 10) {
                    this.engine.m_bDrawAni = false;
                }
                this.bneedredraw = true;
            } else if (this.engine.m_nAniType == 4) {
                this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                if (this.engine.m_nAniIdx >= 10) {
                    this.engine.m_bDrawAni = false;
                }
                this.bneedredraw = true;
            }
        }
        ++this.nAniTick;
        if (this.nAniTick >= 2) {
            this.nAniTick = 0;
            if (this.engine.m_bDrawAni) {
                if (this.engine.m_nAniType == 1) {
                    this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                    if (this.engine.m_nAniIdx >= 7) {
                        this.engine.m_bDrawAni = false;
                    }
                    this.bneedredraw = true;
                } else if (this.engine.m_nAniType == 2) {
                    this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                    if (this.engine.m_nAniIdx >= 5) {
                        this.engine.m_bDrawAni = false;
                    }
                    this.bneedredraw = true;
                }
            }
            if (++this.m_nAlertIdx >= 4) {
                this.m_nAlertIdx = 0;
                this.bneedredraw = true;
            }
        }
        if (++this.nChengjiTick >= 2) {
            this.nChengjiTick = 0;
            this.nChengjiAni++;
            if (this.nChengjiAni >= 2) {
                this.nChengjiAni = 0;
            }
            this.bneedredraw = true;
        }
    }

    public void PlaySound(int n2) {
        int n3;
        if (!this.bMute) {
            if (this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54) {
                if (n2 > 0 && n2 <= 3) {
                    if (!this.getPlayer(n2).Pass) {
                        if (this.dragStartX == 10 || this.dragStartX == 9) {
                            this.engine.m_nAniType = 3;
                            this.engine.m_nAniIdx = 0;
                            this.engine.m_bDrawAni = true;
                        }
                        if (this.dragStartX == 7) {
                            this.engine.m_nAniType = 2;
                            this.engine.m_nAniIdx = 0;
                            this.engine.m_bDrawAni = true;
                        }
                    }
                    if ((this.dragStartX == 11 || this.dragStartX == 12) && !this.getPlayer(n2).Pass) {
                        if (this.engine.bSoundOn) {
                            MelsaliaApplication.getInstance().soundPool.play(7);
                        }
                        this.engine.m_nAniType = 1;
                        this.engine.m_nAniIdx = 0;
                        this.engine.m_bDrawAni = true;
                    }
                }
            }
            if (this.engine.bSoundOn && this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54 && n2 > 0 && n2 <= 3) {
                if (!this.getPlayer(n2).Pass) {
                    n3 = this.avatarIdx[n2 - 1];
                    if (n3 < 6) {
                        this.zhenrenyuyin(this.dragStartX, this.dragStartY, false);
                    } else {
                        this.zhenrenyuyin(this.dragStartX, this.dragStartY, true);
                    }
                } else {
                    Random random = new Random();
                    MelsaliaApplication.getInstance().soundPool.play(random.nextInt(4) + 72);
                }
            }
        }
    }

    public int PlaySoundList() {
        char[] arrc = new char[10];
        int n2 = this.engine.getsoundlist(arrc);
        if (!this.bMute && MelsaliaApplication.getInstance().soundPool != null && this.engine.bSoundOn && n2 == 1) {
            if (arrc[0] == '\u000f') {
                MelsaliaApplication.getInstance().soundPool.play(69);
            } else if (arrc[0] == '\u0010') {
                MelsaliaApplication.getInstance().soundPool.play(68);
            } else if (arrc[0] == '\u0011') {
                MelsaliaApplication.getInstance().soundPool.play(76);
            } else if (arrc[0] == '\u0012') {
                MelsaliaApplication.getInstance().soundPool.play(77);
            } else if (arrc[0] == '\u0013') {
                MelsaliaApplication.getInstance().soundPool.play(78);
            } else if (arrc[0] == '\u0014') {
                MelsaliaApplication.getInstance().soundPool.play(79);
            }
        }
        return n2;
    }

    public void RequestPlayerCard() {
        char[] arrc = new char[100];
        for (int i2 = 1; i2 <= 3; ++i2) {
            int n2;
            this.engine.getplayerinfo(i2, arrc);
            OwnerPlayer player = this.getPlayer(i2);
            player.CardNum = arrc[0];
            int n3 = 1;
            // card codes start at offset 11 of the player info
            for (n2 = 11; n3 <= player.CardNum; ++n3, ++n2) {
                Card card = GameView.makeCard(arrc[n2]);
                this.CopyCard(player.Card[n3], card);
            }
        }
        for (int i3 = 0; i3 < 20; ++i3) {
            this.arrNums[i3] = 0;
        }
        this.arrNums[0] = this.countJokers(20);
        this.arrNums[1] = this.countJokers(19);
        this.arrNums[2] = this.countCardsOfPoint(16);
        this.arrNums[3] = this.countCardsOfPoint(14);
        for (int i4 = 13; i4 >= 3; --i4) {
            this.arrNums[17 - i4] = this.countCardsOfPoint(i4);
        }
        if (this.gameState == 2 || this.gameState == 6) {
            arrc = new char[10];
            this.engine.getdp(arrc);
            this.bHasBottomCards = true;
            for (int i5 = 0; i5 < 3; ++i5) {
                Card card = GameView.makeCard(arrc[i5]);
                this.CopyCard(this.bottomCard[i5], card);
            }
        }
    }

    public boolean SelectCard(int n2, int n3, int n4) {
        int n5 = 0;
        int n6 = this.GetSelect(n2, n3);
        if (n6 != -1) {
            if (this.SPlayer.CardNum == 0) {
                return false;
            }
            if (n4 == 1) {
                if (this.m_nSelectCardType == 2) {
                    this.bSelecting = true;
                    this.nSelectStart = n6;
                    this.nLastDragSelect = n6;
                    while (n5 < 21) {
                        this.bShowCardBackup[n5] = this.SPlayer.ShowCard[n5];
                        ++n5;
                    }
                    return true;
                }
                boolean[] flags = this.SPlayer.ShowCard;
                boolean[] flags2 = this.SPlayer.ShowCard;
                boolean bl = !flags[n6];
                flags2[n6] = bl;
                if (!this.SPlayer.ShowCard[n6]) {
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    this.SPlayer.PlayCard[n6] = true;
                } else {
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
                    this.SPlayer.PlayCard[n6] = false;
                }
            } else {
                // toggle the whole group of equal points (both jokers count as one group)
                boolean[] flags2 = this.SPlayer.ShowCard;
                boolean[] flags = this.SPlayer.ShowCard;
                boolean bl = !flags2[n6];
                flags[n6] = bl;
                n4 = n6 - 1;
                while (n4 > 0 && (this.SPlayer.Card[n4].Point == this.SPlayer.Card[n6].Point || (this.SPlayer.Card[n6].Point == 19 || this.SPlayer.Card[n6].Point == 20) && (this.SPlayer.Card[n4].Point == 19 || this.SPlayer.Card[n4].Point == 20))) {
                    this.SPlayer.ShowCard[n4] = this.SPlayer.ShowCard[n6];
                    --n4;
                }
                n4 = n6 + 1;
                while (n4 <= this.SPlayer.CardNum && (this.SPlayer.Card[n4].Point == this.SPlayer.Card[n6].Point || (this.SPlayer.Card[n6].Point == 19 || this.SPlayer.Card[n6].Point == 20) && (this.SPlayer.Card[n4].Point == 19 || this.SPlayer.Card[n4].Point == 20))) {
                    this.SPlayer.ShowCard[n4] = this.SPlayer.ShowCard[n6];
                    ++n4;
                }
                this.SPlayer.PlayCardNum = 0;
                for (n4 = 1; n4 <= this.SPlayer.CardNum; ++n4) {
                    this.SPlayer.PlayCard[n4] = !this.SPlayer.ShowCard[n4];
                    if (this.SPlayer.ShowCard[n4]) continue;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                }
            }
            return true;
        }
        return false;
    }

    public void SortCardBy(Card[] arrcard, int n2, int n3, int n4) {
        int n5;
        switch (n4) {
            default: {
                if (n3 == 0) {
                    n4 = 1;
                    while (n4 < n2) {
                        n5 = n4 + 1;
                        while (n5 <= n2) {
                            if (this.BigCard(arrcard[n4], arrcard[n5])) {
                                this.SwapCard(arrcard, n4, n5);
                            }
                            ++n5;
                        }
                        ++n4;
                    }
                    break;
                }
                n4 = 1;
                while (n4 < n2) {
                    n5 = n4 + 1;
                    while (n5 <= n2) {
                        if (!this.BigCard(arrcard[n4], arrcard[n5])) {
                            this.SwapCard(arrcard, n4, n5);
                        }
                        ++n5;
                    }
                    ++n4;
                }
                break;
            }
            case 1: {
                // jokers first, then groups of four, three, two and single cards
                this.SortCardBy(arrcard, n2, 1, 0);
                Card[] arrcard2 = new Card[21];
                for (int k = 0; k < 21; ++k) {
                    arrcard2[k] = new Card();
                }
                int count = 0;
                int start = 2;
                int firstPoint = arrcard[1].Point;
                if (arrcard[1].Color == 4 && arrcard[2].Color == 4) {
                    start = 4;
                    this.CopyCard(arrcard2[1], arrcard[1]);
                    this.CopyCard(arrcard2[2], arrcard[2]);
                    count = 2;
                }
                for (int groupSize = 4; groupSize > 0; --groupSize) {
                    int prevPoint = arrcard[start - 1].Point;
                    int run = 1;
                    for (int k = start; k <= n2; ++k) {
                        int point = arrcard[k].Point;
                        if (point == prevPoint) {
                            run++;
                        } else {
                            if (run == groupSize) {
                                boolean notTaken = true;
                                for (int m = 1; m <= count; ++m) {
                                    if (arrcard2[m].Point == prevPoint) {
                                        notTaken = false;
                                    }
                                }
                                if (notTaken) {
                                    for (int m = 1; m <= n2; ++m) {
                                        if (arrcard[m].Point == prevPoint && ++count <= 20) {
                                            this.CopyCard(arrcard2[count], arrcard[m]);
                                        }
                                    }
                                }
                            }
                            run = 1;
                            prevPoint = point;
                        }
                    }
                    if (run == groupSize) {
                        boolean notTaken = true;
                        for (int m = 1; m <= count; ++m) {
                            if (arrcard2[m].Point == prevPoint) {
                                notTaken = false;
                            }
                        }
                        if (notTaken) {
                            for (int m = 1; m <= n2; ++m) {
                                if (arrcard[m].Point == prevPoint && ++count <= 20) {
                                    this.CopyCard(arrcard2[count], arrcard[m]);
                                }
                            }
                        }
                    }
                }
                if (count == n2) {
                    for (int k = 1; k <= n2; ++k) {
                        this.CopyCard(arrcard[k], arrcard2[k]);
                    }
                }
                break;
            }
        }
    }

    public void SortPlayer(OwnerPlayer oWnerPlayer) {
        for (int i2 = 1; i2 < oWnerPlayer.CardNum; ++i2) {
            for (int i3 = i2 + 1; i3 <= oWnerPlayer.CardNum; ++i3) {
                if (!this.BigCard(com.ixvazo.doudizhu.Card[i2], com.ixvazo.doudizhu.Card[i3])) continue;
                this.SwapCard(oWnerPlayer, i2, i3);
            }
        }
    }

    public void SortSPlayer(int n2) {
    }

    public void SwapCard(OwnerPlayer oWnerPlayer, int n2, int n3) {
        Card c2 = new Card();
        this.CopyCard(c2, com.ixvazo.doudizhu.Card[n2]);
        this.CopyCard(com.ixvazo.doudizhu.Card[n2], com.ixvazo.doudizhu.Card[n3]);
        this.CopyCard(com.ixvazo.doudizhu.Card[n3], c2);
    }

    public void SwapCard(Card[] arrcard, int n2, int n3) {
        Card c2 = new Card();
        this.CopyCard(c2, arrcard[n2]);
        this.CopyCard(arrcard[n2], arrcard[n3]);
        this.CopyCard(arrcard[n3], c2);
    }

    public void UserPlayCard() {
        if (this.gameState == 4) {
            if (this.m_nWhoIsOnTurn != 1) {
                return;
            }
            this.buttons.GetButton(5).Visibled = false;
            this.buttons.GetButton(6).Visibled = false;
            this.buttons.GetButton(7).Visibled = false;
            for (int i2 = 1; i2 <= this.SPlayer.CardNum; ++i2) {
                this.SPlayer.SendCard[i2] = this.SPlayer.PlayCard[i2];
            }
            this.bUserPlayed = true;
            return;
        }
    }

    final OwnerPlayer getPlayer(int n2) {
        OwnerPlayer player;
        switch (n2) {
            case 2:
                player = this.EPlayer;
                break;
            case 3:
                player = this.WPlayer;
                break;
            default:
                player = this.SPlayer;
                break;
        }
        return player;
    }
}

     DACCOUNT          DS
     D NAME                           8A
     D BALANCE                        7P 2
     D VISITS                        10I 0
     D SCORE                          3S 0
